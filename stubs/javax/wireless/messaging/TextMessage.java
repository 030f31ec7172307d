// Stand-in for the JSR 120 (WMA) TextMessage interface; only what the app calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
