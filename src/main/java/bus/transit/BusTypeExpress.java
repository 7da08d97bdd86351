package bus.transit;

/**
 * 버스 종류 코드: region "003".
 */
public class BusTypeExpress {
    public static final int CODE = 3;
}
