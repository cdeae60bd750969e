/*
 * Stand-in for the tone player of the Nokia UI API, which no registry serves. The game only
 * builds its sounds from resource bytes and never plays them, so there is nothing to play.
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
    }
}
