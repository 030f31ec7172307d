// Stand-in for an "sms://" connection in MicroEmulator: prints the SMS instead of sending it.
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    private String number = "";

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection c = new Connection();
        c.number = name.startsWith("sms://") ? name.substring(6) : name;
        return c;
    }

    /**
     * Returns a TextMessage whatever the type, whereas JSR 120's newMessage throws
     * IllegalArgumentException for an unknown type.
     */
    public Message newMessage(String type) {
        return new TextMessage() {
            private String text;

            public void setPayloadText(String t) { text = t; }

            public String getPayloadText() { return text; }
        };
    }

    public void send(Message m) {
        System.out.println("SMS to " + number + ": " + ((TextMessage) m).getPayloadText());
    }

    public void close() {
    }
}
