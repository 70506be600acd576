/*
 * Holds shared picker settings: an application name, a preferences key and an image size limit.
 */
package com.obbelor.central.multiphotopicker.util;

public class CustomConstants {
    public static final String APPLICATION_NAME = "myApp";

	/** Constants for preferences name spaces */
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

    /**
     * Not final, so it starts at 0 and can be reassigned at runtime.
     */
    public static int MAX_IMAGE_SIZE = 0;

}
