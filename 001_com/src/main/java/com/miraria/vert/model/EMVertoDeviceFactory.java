/*
 * Turns a device category code and the user's chosen device label into a JSON string taken from
 * Android string resources. getJson switches on the category and hands the label to one lookup
 * method per category. Each lookup compares the label with resource labels from top to bottom and
 * returns the paired JSON resource for the first match, or a fallback for that category when
 * nothing matches. The smartphone, tablet and book-reader lookups also pass carrierSelected as a
 * format argument, and the other categories ignore it. Each comparison loads a resource through
 * the given Context, so a live Context is needed on every call.
 */
package com.miraria.vert.model;

import android.content.Context;

import com.miraria.vert.R;

/**
 * The factory of json strings for the devices
 */
public class EMVertoDeviceFactory {
    /**
     * Takes the EMTVertoDeviceSection codes as deviceSection. For example, SMARTPHONE (0) with a
     * label equal to R.string.device_iPhone returns json_device_iPhone formatted with the carrier.
     * Only the category lookups call equals on deviceSelected. A null label therefore throws
     * NullPointerException inside a lookup, but not for CELL or for codes that reach the default.
     */
    public static String getJson(Context context, int deviceSection, String deviceSelected, String carrierSelected) {
        switch (deviceSection) {
            case EMTVertoDeviceSection.SMARTPHONE:
                // The sections that forward carrierSelected (smartphone, tablet, book reader) are
                // the ones that EMTVertoDeviceSection.isCarrierRequired accepts. The other cases
                // below drop it.
                return getDeviceFromSmartphone(context, deviceSelected, carrierSelected);

            case EMTVertoDeviceSection.CELL:
                // CELL has one fixed JSON resource, so neither the device label nor the carrier is
                // read.
                return context.getString(R.string.json_device_cell);

            case EMTVertoDeviceSection.TABLET:
                return getDeviceFromTablet(context, deviceSelected, carrierSelected);

            case EMTVertoDeviceSection.BOOK_READER:
                // BOOK_READER has its own method, which hands the work to the tablet lookup. Both
                // sections therefore resolve against the same label list.
                return getDeviceFromReader(context, deviceSelected, carrierSelected);

            case EMTVertoDeviceSection.SMART_TV:
                // From this case on, the lookups take no carrier, and their JSON is returned
                // exactly as stored in the resources.
                return getDeviceFromSmartTv(context, deviceSelected);

            case EMTVertoDeviceSection.STREAM_MEDIA:
                return getDeviceFromStreamMedia(context, deviceSelected);

            case EMTVertoDeviceSection.VIDEO_GAME:
                return getDeviceFromVideoGame(context, deviceSelected);

            case EMTVertoDeviceSection.PORT_MEDIA:
                return getDeviceFromPortableMedia(context, deviceSelected);

            case EMTVertoDeviceSection.WEARABLE:
                return getDeviceFromWearable(context, deviceSelected);

            default:
                // NONE (11) and any code without a case end here and get an empty string instead
                // of a resource. EMTVertoDeviceSection.isCellOrNone groups NONE with CELL, but
                // this switch returns a resource only for CELL.
                return "";
        }
    }

    private static String getDeviceFromDesktop(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_acer))) {
            return context.getString(R.string.json_device_acer);
        } else if (deviceSelected.equals(context.getString(R.string.device_apple))) {
            return context.getString(R.string.json_device_apple);
        } else if (deviceSelected.equals(context.getString(R.string.device_asus))) {
            return context.getString(R.string.json_device_asus);
        } else if (deviceSelected.equals(context.getString(R.string.device_dell))) {
            return context.getString(R.string.json_device_dell);
        } else if (deviceSelected.equals(context.getString(R.string.device_fujitsu))) {
            return context.getString(R.string.json_device_fujitsu);
        } else if (deviceSelected.equals(context.getString(R.string.device_hp))) {
            return context.getString(R.string.json_device_hp);
        } else if (deviceSelected.equals(context.getString(R.string.device_lenovo))) {
            return context.getString(R.string.json_device_lenovo);
        } else if (deviceSelected.equals(context.getString(R.string.device_sams))) {
            return context.getString(R.string.json_device_sams);
        } else if (deviceSelected.equals(context.getString(R.string.device_sony))) {
            return context.getString(R.string.json_device_sony);
        } else if (deviceSelected.equals(context.getString(R.string.device_tosh))) {
            return context.getString(R.string.json_device_tosh);
        } else if (deviceSelected.equals(context.getString(R.string.device_dont_know))) {
            return context.getString(R.string.json_device_cp_dont_know);
        } else if (deviceSelected.equals(context.getString(R.string.device_surface))) {
            return context.getString(R.string.json_device_surface);
        } else if (deviceSelected.equals(context.getString(R.string.device_pb))) {
            return context.getString(R.string.json_device_pb);
        } else {
            return context.getString(R.string.json_device_cp_other);
        }
    }

    private static String getDeviceFromLaptop(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_acer))) {
            return context.getString(R.string.json_device_laptop_acer);
        } else if (deviceSelected.equals(context.getString(R.string.device_apple))) {
            return context.getString(R.string.json_device_laptop_apple);
        } else if (deviceSelected.equals(context.getString(R.string.device_asus))) {
            return context.getString(R.string.json_device_laptop_asus);
        } else if (deviceSelected.equals(context.getString(R.string.device_dell))) {
            return context.getString(R.string.json_device_laptop_dell);
        } else if (deviceSelected.equals(context.getString(R.string.device_fujitsu))) {
            return context.getString(R.string.json_device_laptop_fujitsu);
        } else if (deviceSelected.equals(context.getString(R.string.device_hp))) {
            return context.getString(R.string.json_device_laptop_hp);
        } else if (deviceSelected.equals(context.getString(R.string.device_lenovo))) {
            return context.getString(R.string.json_device_laptop_lenovo);
        } else if (deviceSelected.equals(context.getString(R.string.device_sams))) {
            return context.getString(R.string.json_device_laptop_sams);
        } else if (deviceSelected.equals(context.getString(R.string.device_sony))) {
            return context.getString(R.string.json_device_laptop_sony);
        } else if (deviceSelected.equals(context.getString(R.string.device_tosh))) {
            return context.getString(R.string.json_device_laptop_tosh);
        } else if (deviceSelected.equals(context.getString(R.string.device_surface))) {
            return context.getString(R.string.json_device_laptop_surface);
        } else if (deviceSelected.equals(context.getString(R.string.device_pb))) {
            return context.getString(R.string.json_device_laptop_pb);
        } else if (deviceSelected.equals(context.getString(R.string.device_dont_know))) {
            return context.getString(R.string.json_device_laptop_dont_know);
        } else {
            return context.getString(R.string.json_device_laptop_cp_other);
        }
    }


    /**
     * Tests the label against each smartphone resource label in order and returns the first
     * match's JSON, with carrierSelected as the format argument. String.equals is exact and
     * case-sensitive, so a label that differs only in case or spacing falls through to
     * json_device_other. If two resource labels held the same text, the earlier branch would
     * always win.
     */
    private static String getDeviceFromSmartphone(Context context, String deviceSelected, String carrierSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_iPhone))) {
            // The two-argument getString formats the resource with carrierSelected, so the carrier
            // appears wherever the resource's format specifier sits.
            return context.getString(R.string.json_device_iPhone, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_asus))) {
            return context.getString(R.string.json_device_sp_asus, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_nexus))) {
            return context.getString(R.string.json_device_nexus, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_htc_one))) {
            return context.getString(R.string.json_device_htc_one, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_htc_other))) {
            return context.getString(R.string.json_device_htc_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_lg_opt))) {
            return context.getString(R.string.json_device_lg_opt, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_lg_other))) {
            return context.getString(R.string.json_device_lg_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_moto_droid))) {
            return context.getString(R.string.json_device_moto_droid, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_moto_other))) {
            return context.getString(R.string.json_device_moto_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_nokia_lum))) {
            return context.getString(R.string.json_device_nokia_lum, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_nokia_other))) {
            return context.getString(R.string.json_device_nokia_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sams_gal))) {
            return context.getString(R.string.json_device_sams_gal, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sams_other))) {
            return context.getString(R.string.json_device_sams_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_black))) {
            return context.getString(R.string.json_device_black, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_huawei))) {
            return context.getString(R.string.json_device_sp_huawei, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_intex))) {
            return context.getString(R.string.json_device_sp_intex, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_karbon))) {
            return context.getString(R.string.json_device_sp_karbon, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_lava))) {
            return context.getString(R.string.json_device_sp_lava, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_mico))) {
            return context.getString(R.string.json_device_sp_mico, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sony_eric))) {
            return context.getString(R.string.json_device_sony_eric, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_xiao))) {
            return context.getString(R.string.json_device_sp_xiao, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_sp_dont_know))) {
            // An explicit "don't know" label has its own JSON, apart from the catch-all used for
            // unmatched labels.
            return context.getString(R.string.json_device_sp_dont_know, carrierSelected);
        } else {
            // An unmatched label costs 22 label loads and comparisons before this branch, then one
            // more load for the JSON, 23 resource reads in all. An empty label also ends here, and
            // the carrier is still formatted in.
            return context.getString(R.string.json_device_other, carrierSelected);
        }
    }

    /**
     * Another tablet (book_reader)
     */
    private static String getDeviceFromReader(Context context, String deviceSelected, String carrierSelected) {
        // Passes the arguments through unchanged. The tablet list holds the json_device_reader_*
        // entries as well, so reader labels resolve through it.
        return getDeviceFromTablet(context, deviceSelected, carrierSelected);
    }

    /**
     * Get the json device for a "tablet" (book_reader is the same)
     */
    private static String getDeviceFromTablet(Context context, String deviceSelected, String carrierSelected) {
        // Runs the same first-match scan as the smartphone lookup, over one combined list of 27
        // tablet and reader labels, and passes carrierSelected as the format argument in every
        // branch. TABLET and BOOK_READER share this list, so a reader label chosen under TABLET
        // still yields reader JSON, and a tablet label chosen under BOOK_READER yields tablet
        // JSON.
        if (deviceSelected.equals(context.getString(R.string.device_ipad))) {
            return context.getString(R.string.json_device_ipad, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_ipad_pro))) {
            return context.getString(R.string.json_device_ipad_pro, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_ipdad_mini))) {
            return context.getString(R.string.json_device_ipdad_mini, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_nexus_7))) {
            return context.getString(R.string.json_device_nexus_7, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_nexus_10))) {
            return context.getString(R.string.json_device_nexus_10, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_gal_tab))) {
            return context.getString(R.string.json_device_gal_tab, carrierSelected);
        }else if (deviceSelected.equals(context.getString(R.string.device_gal_note))) {
            return context.getString(R.string.json_device_gal_note, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_sams_other))) {
            return context.getString(R.string.json_device_tab_sams_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_surf))) {
            return context.getString(R.string.json_device_surf, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_surf_pro))) {
            return context.getString(R.string.json_device_surf_pro, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_kindle))) {
            return context.getString(R.string.json_device_kindle, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_kindle_other))) {
            return context.getString(R.string.json_device_kindle_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_acer))) {
            return context.getString(R.string.json_device_tab_acer, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_moto))) {
            return context.getString(R.string.json_device_tab_moto, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_asus))) {
            return context.getString(R.string.json_device_tab_asus, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_hp))) {
            return context.getString(R.string.json_device_tab_hp, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_huaw))) {
            return context.getString(R.string.json_device_tab_huaw, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_iball))) {
            return context.getString(R.string.json_device_tab_iball, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_leno))) {
            // The label key device_tab_leno pairs with the JSON key json_device_tab_lenovo. The
            // two names differ, so a search by matching key names alone will not find this pair.
            return context.getString(R.string.json_device_tab_lenovo, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_lg))) {
            return context.getString(R.string.json_device_tab_lg, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_bn))) { // book reader
            return context.getString(R.string.json_device_reader_nook, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_kobo))) {
            return context.getString(R.string.json_device_reader_kobo, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_sony))) {
            return context.getString(R.string.json_device_reader_sony, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_zte))) {
            return context.getString(R.string.json_device_tab_zte, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_other))) {
            // This branch and the final else return the same json_device_tab_other resource. An
            // explicit "other" choice and an unmatched label therefore give identical output.
            return context.getString(R.string.json_device_tab_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_other_reader))) {
            // The reader "other" label has its own JSON, separate from the tablet fallback. A
            // reader gets reader JSON here only when its label matches this entry exactly.
            return context.getString(R.string.json_device_reader_other, carrierSelected);
        } else if (deviceSelected.equals(context.getString(R.string.device_tab_dont_know))) {
            // The "don't know" check comes after both "other" checks. Its place in the order
            // matters only if resource labels share text.
            return context.getString(R.string.json_device_tab_dont_know, carrierSelected);
        } else {
            // Every unmatched label, including an empty string, ends here after all 27 comparisons
            // fail.
            return context.getString(R.string.json_device_tab_other, carrierSelected);
        }
    }

    /**
     * The first of the lookups without a carrier. The one-argument getString returns the resource
     * unformatted, so nothing is substituted. Matching is the same ordered, exact equals scan. An
     * explicit "don't know" label has its own entry, and anything else becomes
     * json_device_smart_tv_other.
     */
    private static String getDeviceFromSmartTv(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_smart_tv_lg))) {
            return context.getString(R.string.json_device_smart_tv_lg);
        } else if (deviceSelected.equals(context.getString(R.string.device_smart_tv_viz))) {
            return context.getString(R.string.json_device_smart_tv_viz);
        } else if (deviceSelected.equals(context.getString(R.string.device_smart_tv_sharp))) {
            return context.getString(R.string.json_device_smart_tv_sharp);
        } else if (deviceSelected.equals(context.getString(R.string.device_smart_tv_pan))) {
            return context.getString(R.string.json_device_smart_tv_pan);
        } else if (deviceSelected.equals(context.getString(R.string.device_smart_tv_sams))) {
            return context.getString(R.string.json_device_smart_tv_sams);
        } else if (deviceSelected.equals(context.getString(R.string.device_smart_tv_sony))) {
            return context.getString(R.string.json_device_smart_tv_sony);
        } else if (deviceSelected.equals(context.getString(R.string.device_smart_tv_dont_know))) {
            return context.getString(R.string.json_device_smart_tv_dont_know);
        } else {
            // Reached after all seven label comparisons fail.
            return context.getString(R.string.json_device_smart_tv_other);
        }
    }

    /**
     * The same ordered scan, for streaming media devices, run from the STREAM_MEDIA case. The
     * label is compared exactly, and the first match decides the result.
     */
    private static String getDeviceFromStreamMedia(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_stream_amazon))) {
            return context.getString(R.string.json_device_stream_amazon);
        } else if (deviceSelected.equals(context.getString(R.string.device_stream_dvd))) {
            return context.getString(R.string.json_device_stream_dvd);
        } else if (deviceSelected.equals(context.getString(R.string.device_stream_dvr))) {
            return context.getString(R.string.json_device_stream_dvr);
        } else if (deviceSelected.equals(context.getString(R.string.device_stream_game))) {
            return context.getString(R.string.json_device_stream_game);
        } else if (deviceSelected.equals(context.getString(R.string.device_stream_apple))) {
            return context.getString(R.string.json_device_stream_apple);
        } else if (deviceSelected.equals(context.getString(R.string.device_stream_goog))) {
            return context.getString(R.string.json_device_stream_goog);
        } else if (deviceSelected.equals(context.getString(R.string.device_stream_dont_know))) {
            return context.getString(R.string.json_device_stream_dont_know);
        } else {
            // Unmatched labels, empty ones included, get json_device_stream_other.
            return context.getString(R.string.json_device_stream_other);
        }
    }

    /**
     * The same ordered scan, for game consoles, run from the VIDEO_GAME case. The label keys and
     * JSON keys mostly match by name, with one exception below.
     */
    private static String getDeviceFromVideoGame(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_game_xbox))) {
            return context.getString(R.string.json_device_game_xbox);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_xbox_360))) {
            return context.getString(R.string.json_device_game_xbox_360);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_xbox_one))) {
            return context.getString(R.string.json_device_game_xbox_one);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_nint_wii))) {
            return context.getString(R.string.json_device_game_nint_wii);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_nint_wii_u))) {
            return context.getString(R.string.json_device_game_nint_wii_u);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_nint_ds))) {
            // The label key device_game_nint_ds pairs with the JSON key json_device_game_nint_3ds.
            // Because the names differ, this pair has to be updated together when either resource
            // is renamed.
            return context.getString(R.string.json_device_game_nint_3ds);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_sony_2))) {
            return context.getString(R.string.json_device_game_sony_2);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_sony_3))) {
            return context.getString(R.string.json_device_game_sony_3);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_sony_4))) {
            return context.getString(R.string.json_device_game_sony_4);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_sony_psp))) {
            return context.getString(R.string.json_device_game_sony_psp);
        } else if (deviceSelected.equals(context.getString(R.string.device_game_dont_know))) {
            return context.getString(R.string.json_device_game_dont_know);
        } else {
            // Reached after all eleven label comparisons fail.
            return context.getString(R.string.json_device_game_other);
        }
    }

    /**
     * The same ordered scan, for wearables, run from the WEARABLE case. Several label keys pair
     * with JSON keys of a different name, so the pairing below cannot be worked out from the names
     * alone.
     */
    private static String getDeviceFromWearable(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_wear_fitbit))) {
            return context.getString(R.string.json_device_wear_fitbit);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_garmin))) {
            return context.getString(R.string.json_device_wear_garmin);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_jawbone))) {
            return context.getString(R.string.json_device_wear_jawbone);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_ms))) {
            return context.getString(R.string.json_device_wear_ms);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_nike))) {
            return context.getString(R.string.json_device_wear_nike);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_other_fit))) {
            return context.getString(R.string.json_device_wear_other_fit);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_other_watch))) {
            return context.getString(R.string.json_device_wear_other_watch);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_other_vr))) {
            return context.getString(R.string.json_device_wear_other_vr);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_other_wear))) {
            // device_wear_other_wear maps to json_device_wear_other, not to
            // json_device_wear_watch_other, which is the fallback at the end.
            return context.getString(R.string.json_device_wear_other);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_pebble))) {
            return context.getString(R.string.json_device_wear_pebble);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_sams_vr))) {
            return context.getString(R.string.json_device_wear_sams_vr);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_sams_watch))) {
            // device_wear_sams_watch pairs with json_device_wear_sams_smart, and the next branch
            // pairs device_wear_sony_watch with json_device_wear_sony.
            return context.getString(R.string.json_device_wear_sams_smart);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_sony_watch))) {
            return context.getString(R.string.json_device_wear_sony);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_apple))) {
            return context.getString(R.string.json_device_wear_apple);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_moto))) {
            return context.getString(R.string.json_device_wear_moto);
        } else if (deviceSelected.equals(context.getString(R.string.device_wear_dont_know))) {
            return context.getString(R.string.json_device_wear_dont_know);
        } else {
            // The fallback differs from every resource returned by an explicit branch,
            // json_device_wear_other included. An unmatched label can therefore be told apart from
            // a chosen "other" label.
            return context.getString(R.string.json_device_wear_watch_other);
        }
    }

    /**
     * The last of the per-category lookups, run from the PORT_MEDIA case. It uses the same
     * ordered, exact equals scan with no carrier. The first three labels each have their own JSON.
     */
    private static String getDeviceFromPortableMedia(Context context, String deviceSelected) {
        if (deviceSelected.equals(context.getString(R.string.device_port_media_ipod_n))) {
            return context.getString(R.string.json_device_port_media_ipod_n);
        } else if (deviceSelected.equals(context.getString(R.string.device_port_media_ipod_t))) {
            return context.getString(R.string.json_device_port_media_ipod_t);
        } else if (deviceSelected.equals(context.getString(R.string.device_port_media_ipod_o))) {
            return context.getString(R.string.json_device_port_media_ipod_o);
        } else if (deviceSelected.equals(context.getString(R.string.device_port_media_sams))) {
            return context.getString(R.string.json_device_port_media_sams);
        } else if (deviceSelected.equals(context.getString(R.string.device_port_media_sony))) {
            return context.getString(R.string.json_device_port_media_sony);
        } else if (deviceSelected.equals(context.getString(R.string.device_port_media_sandisk))) {
            return context.getString(R.string.json_device_port_media_sandisk);
        } else if (deviceSelected.equals(context.getString(R.string.device_port_media_dont_know))) {
            return context.getString(R.string.json_device_port_media_dont_know);
        } else {
            // Unmatched labels, empty ones included, get json_device_port_media_other after all
            // seven comparisons fail.
            return context.getString(R.string.json_device_port_media_other);
        }
    }
}
