/*
 * Serializable pair of a code and a message; among the shown entities, only the local UploadEntity
 * extends it.
 */
package com.evrabex.kelego_olympic.network.response;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public int code;
    public String message;

}
