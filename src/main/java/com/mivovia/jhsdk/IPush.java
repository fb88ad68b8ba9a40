package com.mivovia.jhsdk;

/**
 * Push plugin, component key 4.
 */
public interface IPush {
}
