package ie.torletec.www.assignsignaturecapturejobs.converters;

import ie.torletec.www.assignsignaturecapturejobs.entities.AndroidDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.LocalBean;
import javax.ejb.Singleton;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.inject.Named;

/**
 * Converts the device choices of the jobs table: each device is written as its id and read back
 * from the map of the devices that the last load handed in.
 */
@Singleton
@LocalBean
@Named("converterHashMap")
public class ConverterHashMap implements Converter {

    private final Map<String, AndroidDevice> androidDeviceMap = new HashMap<>();

    public void setAndroidDeviceMap(List<AndroidDevice> androidDevices) {
        androidDeviceMap.clear();
        for (AndroidDevice device : androidDevices) {
            androidDeviceMap.put(String.valueOf(device.getId()), device);
        }
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        return value == null || value.isEmpty() ? null : androidDeviceMap.get(value);
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        return value instanceof AndroidDevice ? String.valueOf(((AndroidDevice) value).getId()) : "";
    }
}
