package com.elviria.jetsada.utils;

/** Shared helpers of the screens; AdminChangePassActivity holds one, none is called yet. */
public class Methods {
}
