package hi.util;

// Implemented on every AbstractArrow by EmbeddedOrdnanceMixin: synced embedded flag and crash mode (0 none, 1 or 2 tumbling).
public interface EmbeddedOrdnanceAccess {
    boolean ctaw$isEmbedded();
    void ctaw$setEmbedded(boolean embedded);
    int ctaw$crashMode();
    /**
     * embed always sets 0.
     */
    void ctaw$setCrashMode(int crashMode);
}
