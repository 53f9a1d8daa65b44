// Small working replacement of the ksoap2 SOAP client (not served by any registry): one named
// parameter of a SOAP call. The value is written as its text; the type is kept as given.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
