/*
 * Holds one public string field, set and read directly with no accessors.
 */
package com.zentavia.iptvwatch.utils;

/**
 * The token document: its field hamdi holds the device token that ad clicks are sent to.
 */
public class ZentaviaToken {
    public String hamdi;
}
