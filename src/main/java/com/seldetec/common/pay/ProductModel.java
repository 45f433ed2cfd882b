package com.seldetec.common.pay;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product (VIP package) of api/productlist and api/pay/highproduct. Travels as the extra
 * OBJ_PAY_MODEL.
 */
public class ProductModel implements Parcelable {
    public String productId;
    public String name;
    public String price;
    public String desc;

    public ProductModel(JSONObject json) {
        productId = json.optString("product_id");
        name = json.optString("name");
        price = json.optString("price");
        desc = json.optString("desc");
    }

    protected ProductModel(Parcel in) {
        productId = in.readString();
        name = in.readString();
        price = in.readString();
        desc = in.readString();
    }

    /**
     * Puts the model parsed from json under the extra OBJ_PAY_MODEL. Nothing is put when json is
     * empty or does not parse (the error is logged).
     */
    public static void putExtra(Intent intent, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                intent.putExtra("OBJ_PAY_MODEL", new ProductModel(new JSONObject(json)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The price in yuan; 0 when the server sent none. */
    public double getPrice() {
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
