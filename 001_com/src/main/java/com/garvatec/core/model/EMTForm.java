package com.garvatec.core.model;

import java.util.List;

/**
 * A survey form from get_form: its elements in order, or a web form (type "WEB_FORM") whose
 * elements carry "url", "result" and "content_id".
 */
public class EMTForm {
    public List<EMTFormElement> elements;
    public String type;
    public String errorMsg;

    /**
     * The first element with the given id, or null.
     */
    public EMTFormElement find(String aId) {
        if (elements != null) {
            for (EMTFormElement element : elements) {
                if (element != null && aId.equals(element.id)) {
                    return element;
                }
            }
        }
        return null;
    }
}
