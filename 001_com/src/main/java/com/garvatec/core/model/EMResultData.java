/*
 * Generic result holder: a numeric result (0 by default), message fields, an error action,
 * parameters and a typed data payload set through set().
 */
package com.garvatec.core.model;

import java.util.ArrayList;

public class EMResultData<T> {
            
    public int result = 0;
    public String message = null;
    public String errorAction = null;
    public ArrayList<String> params = null;
    public String customMessage;
    public T data = null;
    
    public void set(T data) {
    	this.data = data;
    }
    
}
