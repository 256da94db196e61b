/*
 * Holds a transport line's name and its Transport kind, both set once in the constructor and only
 * read through getters afterwards. The model carries it to the screens, where the name is shown as
 * the line label. toString lists both fields and quotes the name.
 */
package de.soldato.web.model.connection;

import de.soldato.web.model.BaseObject;
import de.soldato.web.model.type.Transport;

/**
 * A public transport line, such as tram "11" or city train "S1".
 */
public class Line extends BaseObject {

    private String name;
    private Transport transport;

    public Line(String name, Transport transport) {
        this.name = name;
        this.transport = transport;
    }

    public String getName() {
        return name;
    }

    public Transport getTransport() {
        return transport;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Line{");
        sb.append("name='").append(name).append('\'');
        sb.append(", transport=").append(transport);
        sb.append('}');
        return sb.toString();
    }
}
