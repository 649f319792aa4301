// Stand-in for QuickSDK's ExNode: the step an error report comes from.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, PAY, EXIT
}
