/*
 * Callback through which LocationPickAlert passes back the location the user confirmed.
 */
package com.velleria.pjsurvey.ui;

import com.velleria.shared_lib.dto.PickableLocationDto;

public interface LocationpickListener {
    void onPickLocation(PickableLocationDto location);
}
