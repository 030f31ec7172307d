package unnamed;

/**
 * Saves the call records and the network mode, at exit and whenever the canvas is hidden.
 */
public final class Shutdown
{
    public static void prepare()
    {
        String[] records = new String[CallRecords.records.size()];
        CallRecords.records.copyInto(records);
        Resources.saveRecord("RS_QUADALOR_CALLS", records);
        Resources.saveRecord("RS_QUADALOR_NETWORK", new String[] { NetworkMode.isCmwap() ? "cmwap" : "cmnet" });
    }
}
