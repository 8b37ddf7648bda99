// Stand-in for the Adjust SDK's ad revenue (not served here): keeps what it is given.
package com.adjust.sdk;

public class AdjustAdRevenue {
    public final String source;
    public Double revenue;
    public String currency;
    public String network;
    public String placement;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.network = network;
    }

    public void setAdRevenuePlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String toString() {
        return "{source=" + source + ", revenue=" + revenue + ", currency=" + currency + ", network=" + network + ", placement=" + placement + "}";
    }
}
