/*
 * Models one device category for the user's choices: a checked flag, a count of chosen devices
 * with one EMTVertoDevice slot per device, integer codes for the categories, and static checks on
 * those codes. setNumberSelected must run before devicesSelected is read, because the array stays
 * null until then.
 */
package com.miraria.vert.model;

public class EMTVertoDeviceSection {
    public static final int SMARTPHONE = 0;
    public static final int TABLET = 4;
    public static final int BOOK_READER = 3;
    public static final int SMART_TV = 5;
    public static final int STREAM_MEDIA = 6;
    public static final int VIDEO_GAME = 7;
    public static final int WEARABLE = 8;
    public static final int PORT_MEDIA = 9;
    public static final int CELL = 10;
    public static final int NONE = 11;

    /**
     * Kept apart from numberSelected, so a section can be checked while its count is still zero.
     */
    public boolean isChecked;

    /**
     * Number of devices selected by user in this section
     */
    private int numberSelected;
    public EMTVertoDevice[] devicesSelected;

    /**
     * Returns the number of devices selected by user in this section
     */
    public int getNumberSelected() {
        return numberSelected;
    }

    public void setNumberSelected(int number) {
        this.numberSelected = number;
        // Builds a new array each time, so earlier choices are dropped. A count of zero gives an
        // empty array, and a negative count throws NegativeArraySizeException.
        devicesSelected = new EMTVertoDevice[number];
        for (int i = 0; i < devicesSelected.length; i++) {
            devicesSelected[i] = new EMTVertoDevice();
        }
    }

    public static boolean isCarrierRequired(int section) {
        switch (section) {
            case SMARTPHONE:
            case TABLET:
            case BOOK_READER:
                // These three codes are the same sections whose factory lookups take a carrier
                // argument.
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether the section is CELL or NONE
     */
    public static boolean isCellOrNone(int section) {
        switch (section) {
            case CELL:
            case NONE:
                return true;
        }
        return false;
    }
}
