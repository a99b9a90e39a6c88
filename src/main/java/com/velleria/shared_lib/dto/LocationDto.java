package com.velleria.shared_lib.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities and their districts, as read from the bundled location file.
 */
public class LocationDto implements PickableLocationDto, Serializable {
    public Long id;
    public String name;
    public List<CityDto> cities = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public static class CityDto implements PickableLocationDto, Serializable {
        public Long id;
        public String name;
        public List<DistrictDto> districts = new ArrayList<>();

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static class DistrictDto implements PickableLocationDto, Serializable {
        public Long id;
        public String name;

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
