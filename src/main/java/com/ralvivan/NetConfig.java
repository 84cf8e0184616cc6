/*
 * Reads and writes LAN settings (address, netmask, gateway and two DNS servers) as Android system
 * properties under net.nc.*, plus persist.lan.* keys for DNS recovery. Getters turn any value
 * StringHelper.isValid rejects into the empty string, and setters store null as empty, so null
 * never goes in or comes out. getNetCfgInfo reads the five values concurrently through AsyncUtils
 * and assembles them into a StNetCfgInfo, while clearNetConfig resets every key through
 * AsyncUtils. isBuildSupported checks the system build time once and caches the answer.
 */
package com.ralvivan;

import android.os.Build;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.AsyncUtils;
import com.ralvivan.support.util.StringHelper;
import com.ralvivan.support.util.SystemPropertyUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * <P>
 * 为了获取方便,使用静态方法,而不隐藏构造函数.提供get和set静态方法用于获取ip,submask,gateway,dns1,dns2 <br>
 * 例:<br>
 * <b>String ip=NetConfig.getIp();</b> <br>
 * <b>NetConfig.setIp("192.168.1.14");</b>
 *
 */
public class NetConfig {

    /**
     * Property names of the five values that getNetCfgInfo collects and clearNetConfig empties.
     */
    private static final String IP_KEY = "net.nc.ip";

    private static final String SUBMASK_KEY = "net.nc.submask";

    private static final String GATEWAY_KEY = "net.nc.gateway";

    private static final String DNS1_KEY = "net.nc.dns1";

    private static final String DNS2_KEY = "net.nc.dns2";


    /**
     * Holds ENABLED_VALUE or DISABLED_VALUE; isRecoverDnsEnabled treats anything other than "1",
     * including an unset property, as disabled.
     */
    private static final String RECOVER_DNS_KEY = "persist.lan.recover_dns";
    private static final String ENABLED_VALUE = "1";
    private static final String DISABLED_VALUE = "0";

    private static final String PERSIST_DNS1_KEY = "persist.lan.dns1";
    private static final String PERSIST_DNS2_KEY = "persist.lan.dns2";

    /**
     * Null until isBuildSupported first runs; the build time does not change while the process
     * lives, so one evaluation is reused.
     */
    private static Boolean cachedBuildSupport;


    /**
     * Eight independent resets: the five net.nc values to empty, the recovery flag to "0" and both
     * persisted DNS values to empty. Each Runnable touches only its own key, so none depends on
     * another having run first.
     */
    protected static void clearNetConfig() {
        AsyncUtils.execute(new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setIp("");
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setNetmask("");
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setGateway("");
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setDns1("");
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setDns2("");
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setRecoverDnsEnabled(false);
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setPersistDns1("");
                         }
                     }, new Runnable() {
                         @Override
                         public void run() {
                             NetConfig.setPersistDns2("");
                         }
                     }
        );
    }


    public static StNetCfgInfo getNetCfgInfo() throws InterruptedException {

        // All five reads are submitted before any result is awaited, so the property lookups can
        // overlap.
        Future<String> ip = AsyncUtils.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return NetConfig.getIp();
            }
        });

        Future<String> netmask = AsyncUtils.submit(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return NetConfig.getNetmask();
                    }
                }
        );
        Future<String> geteway = AsyncUtils.submit(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return NetConfig.getGateway();
                    }
                }
        );
        Future<String> dns1 = AsyncUtils.submit(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return NetConfig.getDns1();
                    }
                }
        );
        Future<String> dns2 = AsyncUtils.submit(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return NetConfig.getDns2();
                    }
                }
        );

        StNetCfgInfo ret = new StNetCfgInfo();

        // Each get blocks until its read finishes. An ExecutionException only leaves that one
        // field unset while the others are still filled, and InterruptedException propagates to
        // the caller.
        try {
            ret.setIP(ip.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            ret.setNetmask(netmask.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            ret.setGateway(geteway.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            ret.setDNS1(dns1.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            ret.setDNS2(dns2.get());
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String getIp() {
        String ret = SystemPropertyUtils.get(IP_KEY);
        // Invalid or missing values become empty, so callers test for emptiness rather than null;
        // the other four getters follow the same rule.
        if (!StringHelper.isValid(ret)) {
            ret = "";
        }

        return ret;
    }

    public static String getNetmask() {
        String ret = SystemPropertyUtils.get(SUBMASK_KEY);
        if (!StringHelper.isValid(ret)) {
            ret = "";
        }

        return ret;
    }

    public static String getGateway() {
        String ret = SystemPropertyUtils.get(GATEWAY_KEY);
        if (!StringHelper.isValid(ret)) {
            ret = "";
        }

        return ret;
    }

    public static String getDns1() {
        String ret = SystemPropertyUtils.get(DNS1_KEY);
        if (!StringHelper.isValid(ret)) {
            ret = "";
        }

        return ret;
    }

    public static String getDns2() {
        String ret = SystemPropertyUtils.get(DNS2_KEY);
        if (!StringHelper.isValid(ret)) {
            ret = "";
        }

        return ret;
    }


    /**
     * Package-private; null is stored as the empty string, the same value clearNetConfig writes.
     */
    static void setIp(String ip) {
        SystemPropertyUtils.set(IP_KEY, nullToEmpty(ip));
    }

    static void setNetmask(String nm) {
        SystemPropertyUtils.set(SUBMASK_KEY, nullToEmpty(nm));
    }

    static void setGateway(String gw) {
        SystemPropertyUtils.set(GATEWAY_KEY, nullToEmpty(gw));
    }

    static void setDns1(String dns1) {
        SystemPropertyUtils.set(DNS1_KEY, nullToEmpty(dns1));
    }

    static void setDns2(String dns2) {
        SystemPropertyUtils.set(DNS2_KEY, nullToEmpty(dns2));
    }

    /**
     * Shared by every string setter, so no property is ever set from a null reference.
     */
    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }


    public static boolean isBuildSupported() {
        // 编译时间早于该时间戳的系统版本视为不支持
        if (cachedBuildSupport == null) {
            // Build.TIME is in milliseconds since the epoch, compared here against a fixed cutoff
            // in the same unit.
            if (Build.TIME < 1_437_060_523_000L) {
                cachedBuildSupport = false;
            } else {
                cachedBuildSupport = true;
            }
        }
        return cachedBuildSupport;
    }


    /**
     * 判断是否开启了DNS恢复功能
     *
     * @return true 开启
     */
    static boolean isRecoverDnsEnabled() {
        String value = SystemPropertyUtils.get(RECOVER_DNS_KEY);

        // Calling equals on the constant gives false for a null or unset property instead of
        // throwing.
        return ENABLED_VALUE.equals(value);
    }

    static void setRecoverDnsEnabled(boolean enable) {
        // Writes "1" or "0"; clearNetConfig passes false, so recovery is off after a reset.
        SystemPropertyUtils.set(RECOVER_DNS_KEY, enable ? ENABLED_VALUE : DISABLED_VALUE);
    }

    /**
     * Stored under persist.lan.*, separate from the net.nc DNS keys that the getters read.
     */
    static void setPersistDns1(String dns1) {
        SystemPropertyUtils.set(PERSIST_DNS1_KEY, nullToEmpty(dns1));
    }

    static void setPersistDns2(String dns2) {
        SystemPropertyUtils.set(PERSIST_DNS2_KEY, nullToEmpty(dns2));
    }

}
