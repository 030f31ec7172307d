// Stand-in for the JSR 120 (WMA) Message interface; only what the app calls.
package javax.wireless.messaging;

public interface Message {
}
