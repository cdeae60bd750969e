/*
 * Stand-in for the device control of the Nokia UI API, which no registry serves. The emulated
 * phone has no vibration motor, so starting it does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int frequency, long duration) {
    }
}
