package com.velleria.shared_lib.dto;

/**
 * A province, city or district as the location pickers list it.
 */
public interface PickableLocationDto {
    Long getId();

    String getName();
}
