package com.velleria.shared_lib.util;

/**
 * Marker interface to identify Activities that are the network error page
 */
public interface NetworkErrorPage {
}
