package com.NorreVel.entity;

/**
 * What a share or description request is about; the name is sent as the request's type.
 */
public enum ShareType {
    FILE
}
