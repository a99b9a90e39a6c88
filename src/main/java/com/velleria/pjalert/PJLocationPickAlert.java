/*
 * DialogFragment that shows places by name in a single-choice ListView. Callers set the list, the
 * current choice and the listener before showing it, because onViewCreated reads all three. Rows
 * follow the list's order, so a row position indexes straight into locationList, both when
 * checking the current choice and when reporting a tap.
 */
package com.velleria.pjalert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velleria.shared_lib.dto.PickableLocationDto;
import com.velleria.wom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List of places (province, city or district) to choose one from; the current choice is checked.
 * Tapping a row hands it to the listener and closes the list.
 */
public class PJLocationPickAlert extends DialogFragment {

    /**
     * Starts empty so onViewCreated can loop over it even if setLocationList is never called.
     */
    private List<? extends PickableLocationDto> locationList = new ArrayList<>();
    private PickableLocationDto pickedLocation;
    private PJLocationpickListener locationpickListener;

    public void setLocationList(List<? extends PickableLocationDto> locationList) {
        // Null becomes an empty list, which gives an empty picker instead of a failure in
        // onViewCreated.
        this.locationList = locationList != null ? locationList : new ArrayList<PickableLocationDto>();
    }

    public void setPickedLocation(PickableLocationDto pickedLocation) {
        this.pickedLocation = pickedLocation;
    }

    public void setLocationpickListener(PJLocationpickListener locationpickListener) {
        this.locationpickListener = locationpickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pjalert_location_pick, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> names = new ArrayList<>();
        for (PickableLocationDto location : locationList) {
            names.add(location.getName());
        }
        ListView listView = view.findViewById(R.id.pjalert_location_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_single_choice, names));
        // The current choice is matched by id rather than by object, so a separate copy of the
        // same place is still found; Objects.equals also lets two null ids match. A null
        // pickedLocation skips the loop, and then no row is checked.
        for (int i = 0; pickedLocation != null && i < locationList.size(); i++) {
            if (Objects.equals(locationList.get(i).getId(), pickedLocation.getId())) {
                listView.setItemChecked(i, true);
                // setSelection scrolls the checked row into view.
                listView.setSelection(i);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The list closes before the pick is reported.
                dismiss();
                if (locationpickListener != null) {
                    locationpickListener.onPickLocation(locationList.get(position));
                }
            }
        });
    }
}
