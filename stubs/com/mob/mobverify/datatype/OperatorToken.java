// Stand-in for MobVerify's OperatorToken: what an operator answered.
package com.mob.mobverify.datatype;

public abstract class OperatorToken {
    public abstract boolean isSuccess();

    public abstract String getMessage();
}
