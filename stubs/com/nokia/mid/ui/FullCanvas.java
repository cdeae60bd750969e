/*
 * Stand-in for the device's full-screen canvas of the Nokia UI API, which no registry serves.
 * A MIDP 2.0 Canvas in full-screen mode, so getWidth() and getHeight() give the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
