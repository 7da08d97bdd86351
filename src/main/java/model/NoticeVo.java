/*
 * Holds one notice as public fields and flattens it into a Parcel so it can travel as an Intent
 * extra. The Parcel constructor and writeToParcel are two halves of one format and must list
 * fields in the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 공지사항 한 건 (UserDB Notice row). Passed to the Notice popup as the "VO" extra.
 */
public class NoticeVo implements Parcelable {

    public int id;
    public String title;
    public String content;
    public String url;
    public String readYn;
    public String regDate;
    public String regSelectDate;
    public String regSelectTime;

    public NoticeVo() {
    }

    /**
     * A Parcel stores no names, so swapping two reads here would silently move title into content.
     */
    protected NoticeVo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        readYn = in.readString();
        regDate = in.readString();
        regSelectDate = in.readString();
        regSelectTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        // A null written with writeString comes back as null from readString, so unset fields
        // survive the trip.
        dest.writeString(readYn);
        dest.writeString(regDate);
        dest.writeString(regSelectDate);
        dest.writeString(regSelectTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild a NoticeVo, and newArray returns a null-filled
     * array.
     */
    public static final Parcelable.Creator<NoticeVo> CREATOR = new Parcelable.Creator<NoticeVo>() {
        @Override
        public NoticeVo createFromParcel(Parcel in) {
            return new NoticeVo(in);
        }

        @Override
        public NoticeVo[] newArray(int size) {
            return new NoticeVo[size];
        }
    };
}
