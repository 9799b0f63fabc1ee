package core;

/** The options a client registers with. */
public class ClientParams {
    public String prodName, coorType, addrType;
    public boolean enableSimulateGps, openGps, locationChangeNotify, isNeedDirect, isNeedAltitude, isNeedNewRgc;
    public int scanSpan, timeOut, priority;
}
