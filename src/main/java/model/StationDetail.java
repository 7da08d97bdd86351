package model;

/**
 * 지하철역 편의시설 정보. All texts; an empty body means no detail was found.
 */
public class StationDetail {
    public String body;
    public String address;
    public String branchOffice;
    public String toilet;
    public String tel;
    public String fax;
    public String minwon;
    public String infoDesk;
    public String culture;
    public String ticket;
    public String obstacle;
    public String meetPlace;
    public String parking;
    public String office;
    public String nursing;
    public String elevator;
    public String escalator;
    public String wheelchair;
    public String muin;
    public String speedGate;
    public String bicycle;
    public String ure;
}
