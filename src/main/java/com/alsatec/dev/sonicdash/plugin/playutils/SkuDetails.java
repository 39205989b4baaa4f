package com.alsatec.dev.sonicdash.plugin.playutils;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails
{
    final String mItemType;
    final String mSku;
    final String mType;
    /* information we pulled in from the JSON query from the Play Store */
    final String mPrice;
    final String mTitle;
    final String mDescription;
    String mCurrencyCode;
    String mNumericalPrice;

    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException
    {
        this("inapp", jsonSkuDetails);
    }

    /**
     * Missing JSON fields become "" because optString is used, so no field is ever null.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException
    {
        mItemType = itemType;
        mJson = jsonSkuDetails;

        JSONObject o = new JSONObject(mJson);

        // this is the product ID in Google Play
        mSku = o.optString("productId");
        mType = o.optString("type");
        // the price the player sees on their locale
        mPrice = o.optString("price");
        // same for title, description and currency code
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mCurrencyCode = o.optString("price_currency_code");
        // and we perform a conversion to get the numerical value of the price
        mNumericalPrice = "0.00";

        if (mCurrencyCode.isEmpty())
        {
            // no currency code in the JSON, fall back to the default locale's currency
            SLGlobal.DebugLog(DebugLogType.Log_Billing, "Failed to pull currency code from JSON, trying to fetch from locale.");
            try
            {
                // Currency.getInstance(Locale) throws IllegalArgumentException for locales with no
                // country.
                Currency c = Currency.getInstance(Locale.getDefault());
                if (c != null)
                {
                    mCurrencyCode = c.getCurrencyCode();
                }
            }
            catch (IllegalArgumentException e)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Billing, "Unable to get currency for default Locale.");
                return;
            }
        }

        mNumericalPrice = GetNumericalValue(mPrice);
    }

    public String getSku()
    {
        return mSku;
    }

    public String getType()
    {
        return mType;
    }

    public String getPrice()
    {
        return mPrice;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getCurrencyCode() {return mCurrencyCode; }

    public String getNumericalPrice() { return mNumericalPrice; }

    @Override
    public String toString()
    {
        return "SkuDetails:" + mJson;
    }

    /**
     * Converts a display price to a plain number string. With a known currency, digits are kept
     * and the point is placed by fraction digits: "$1,234.56" with USD (2 digits) gives "123456",
     * then "1234.56". Without one, a regex is used.
     */
    private String GetNumericalValue(String priceString)
    {
        String number = priceString;
        Currency currency = null;
        try
        {
            currency = Currency.getInstance(mCurrencyCode);
        }
        catch (Exception e)
        {
            SLGlobal.DebugLog(DebugLogType.Log_Billing, "Can't fetch currency via code, trying to use Locale - " + e.getMessage());
            try
            {
                currency = Currency.getInstance(Locale.getDefault());
            }
            catch (Exception e2)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Billing, "This failed too, using a regex - " + e2.getMessage());
            }
        }

        if (currency != null)
        {
            // The currency is known, so use its number of fraction digits.
            try
            {
                // First we strip all non-digits from the string
                number = number.replaceAll("\\D+", "");

                // Second we place a radix-point at its place
                int digits = currency.getDefaultFractionDigits(), len = number.length();
                // The point is inserted only when there are more digits than fraction digits: "99"
                // with 2 fraction digits stays "99", and zero-digit currencies such as JPY stay
                // whole.
                if (digits > 0 && len > digits)
                    number = number.substring(0, len - digits) + '.' + number.substring(len - digits, len);

                SLGlobal.DebugLog(DebugLogType.Log_Billing, "Converted (" + priceString + ") to (" + number + ")");
            }
            catch (Exception e)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Billing, "Failed to convert to numerical price value.");
            }
        }
        else
        {
            // No currency known, so pull the first number out of the price string with a regex.
            try
            {
                // Takes the first number and treats a comma as the decimal point: "1,99 €" gives
                // "1.99". A grouped value like "1.234,50" matches only "1.234".
                Pattern p = Pattern.compile("[-]?[0-9]*\\.?,?[0-9]+");
                Matcher m = p.matcher(number);
                if (m.find())
                {
                    number = m.group().replace(',', '.');
                    float f = Float.valueOf(number);
                    // Format uses the default locale, so the result may contain a comma instead of
                    // a point.
                    number = String.format("%.2f", f);
                }
            }
            catch (Exception e)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Billing, "Completely failed to convert price.");
                number = priceString;
            }
        }

        return number;
    }
}
