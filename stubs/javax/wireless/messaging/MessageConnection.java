// Stand-in for the JSR 120 (WMA) MessageConnection interface; only what the app calls.
package javax.wireless.messaging;

public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message m) throws java.io.IOException;
}
