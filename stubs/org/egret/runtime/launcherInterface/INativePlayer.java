// Stand-in for the Egret native runtime's launcher interface: only the handler type the game's
// native calls are registered with.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
