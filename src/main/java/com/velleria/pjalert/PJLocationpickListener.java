/*
 * Callback that receives the place tapped in PJLocationPickAlert.
 */
package com.velleria.pjalert;

import com.velleria.shared_lib.dto.PickableLocationDto;

public interface PJLocationpickListener {
    void onPickLocation(PickableLocationDto location);
}
