package bus.transit;

/**
 * 버스 종류 코드: region "002".
 */
public class BusTypeMiddle {
    public static final int CODE = 2;
}
