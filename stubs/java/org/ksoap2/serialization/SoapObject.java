// Small working replacement of the ksoap2 SOAP client (not served by any registry): the method
// element of a request, with its namespace, its name and its parameters in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo propertyInfo) {
        if (propertyInfo == null || propertyInfo.name == null || propertyInfo.name.length() == 0) {
            throw new IllegalArgumentException("A property needs a name");
        }
        properties.add(propertyInfo);
    }
}
