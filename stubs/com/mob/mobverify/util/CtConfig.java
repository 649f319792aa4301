// Stand-in for MobVerify's CtConfig: the pre-login setting passed to CtAuth (none set here).
package com.mob.mobverify.util;

public class CtConfig {
    public static Object setting;
}
