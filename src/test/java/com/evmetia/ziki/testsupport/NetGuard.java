package com.evmetia.ziki.testsupport;

import java.security.Permission;
import org.junit.runner.notification.RunListener;

/** Surefire run listener: fails any DNS lookup or socket connect to a non-loopback host (Java 17: needs -Djava.security.manager=allow). */
@SuppressWarnings("removal")
public class NetGuard extends RunListener {
    static {
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkConnect(String host, int port) { guard(host, port); }
            @Override public void checkConnect(String host, int port, Object context) { guard(host, port); }
        });
    }

    static void guard(String host, int port) {
        String h = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
        if (h.equals("localhost") || h.startsWith("127.") || h.equals("::1") || h.equals("0:0:0:0:0:0:0:1")) {
            return;
        }
        System.out.println("NETGUARD blocked " + host + ":" + port + " from " + Thread.currentThread().getName());
        throw new SecurityException("NetGuard: no network in tests (" + host + ":" + port + ")");
    }
}
