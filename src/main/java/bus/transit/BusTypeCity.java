package bus.transit;

/**
 * 버스 종류 코드: region "001".
 */
public class BusTypeCity {
    public static final int CODE = 1;
}
