package com.calvotor.hlsdk.utilities;

/**
 * Stand-in for the SDK's hidden strings: a string is spelt as a chain of calls ending in fin().
 * Nothing is decoded here; fin() always returns the same marker, whatever the chain, and not the
 * hidden text. Only the behaviour flags that no part of the game sets make use of these strings.
 */
public class HiddenString {
    //------------------------------------------------------------------------------
    private static final String MARKER = "hidden";

    //------------------------------------------------------------------------------
    public HiddenString b() { return this; }
    /**
     * Each link returns this, so a chain keeps no state of its own and links can come in any order
     * or number.
     */
    public HiddenString c() { return this; }
    public HiddenString d() { return this; }
    public HiddenString i() { return this; }
    public HiddenString m() { return this; }
    public HiddenString p() { return this; }
    public HiddenString r() { return this; }
    public HiddenString t() { return this; }

    //------------------------------------------------------------------------------
    public String fin() {
        // The value does not depend on the calls before it, so results from different chains
        // compare equal.
        return MARKER;
    }
}
