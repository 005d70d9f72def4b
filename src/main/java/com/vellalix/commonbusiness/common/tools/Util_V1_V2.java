/*
 * Gathers client details for pay requests: the app's version name, an IPv4 address and its
 * interface's hardware address, plus the session token from shared preferences. getIpAddress and
 * getMacAddressFromIp each run the same scan through findIpv4Address, so they agree as long as the
 * interfaces do not change between calls. Each public method returns a fixed fallback string
 * instead of throwing or returning null.
 */
package com.vellalix.commonbusiness.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alvovo.tools.storage.SharedPreferencesTools;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Client facts sent with pay requests, and the session token.
 */
public class Util_V1_V2 {

    private static final String DEFAULT_VERSION = "1.0";
    private static final String DEFAULT_IP = "127.0.0.1";
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /**
     * The package's versionName, "1.0" when it has none.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data, since only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : DEFAULT_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_VERSION;
        }
    }

    /**
     * First non-loopback IPv4 address of the machine, "127.0.0.1" when there is none.
     */
    public static String getIpAddress(Context context) {
        InetAddress address = findIpv4Address();
        return address != null ? address.getHostAddress() : DEFAULT_IP;
    }

    /**
     * MAC of the interface holding getIpAddress's address, "02:00:00:00:00:00" when unknown.
     */
    public static String getMacAddressFromIp(Context context) {
        InetAddress address = findIpv4Address();
        if (address == null) {
            return UNKNOWN_MAC;
        }
        try {
            // getByInetAddress gives null when no interface holds the address, and
            // getHardwareAddress may give null. Both cases, like an empty array, fall back to
            // UNKNOWN_MAC.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
            byte[] mac = networkInterface != null ? networkInterface.getHardwareAddress() : null;
            if (mac == null || mac.length == 0) {
                return UNKNOWN_MAC;
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Masking with 0xff turns the signed byte into 0–255 so it prints as two hex
                // digits. For example, byte -86 becomes "aa" instead of a negative value.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (SocketException e) {
            return UNKNOWN_MAC;
        }
    }

    /**
     * The stored session token, "" when absent.
     */
    public static String getToken(Context context) {
        String token = SharedPreferencesTools.getInstance(context).getString("token");
        return token != null ? token : "";
    }

    private static InetAddress findIpv4Address() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            // Takes the first match in the order the system lists interfaces and their addresses,
            // so with several networks the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
