package com.solbevia.core.utils;

/**
 * Base of the app's XML storage helper; it holds no members of its own.
 */
public class XMLUtilBase {

}
