// Stand-in for the app's backend: the in-memory state of the test API server, seeded from /apistub/seed.json.
package apistub;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the test server's data in public fields: reset() parses the seed resource with Gson into a
 * throwaway Store, copies its seeded fields over and empties the runtime maps, which Gson leaves
 * out because they are transient. Each lookup method scans its list in order and returns the first
 * entry whose key equals the argument, or null.
 */
public class Store {
    public String venueNo;
    public String venueName;
    public String venueAddress;
    public String servicePhone;
    public Version version;
    public List<User> users;
    public List<SalePoint> salePoints;
    public List<Product> products;
    public List<Order> orders;
    public List<Banner> banners;
    public List<Menu> menus;

    // runtime state, not in the seed
    public transient Map<String, String> tokens = new HashMap<>();   // userId -> latest login token
    public transient Map<String, String> codes = new HashMap<>();    // phone -> last SMS code
    public transient Map<String, byte[]> uploads = new HashMap<>();  // stored name -> bytes
    public transient int nextUpload = 1;

    public static class User {
        public String id, phone, name, role, saleNo, status;
    }

    public static class SalePoint {
        public String saleNo, name, address;
    }

    public static class Product {
        public String sku, name, brand, spec, unit, picture;
        public BigDecimal price;
        public double weightKg;
    }

    public static class Free {
        public String title, tpType, tp;
        public BigDecimal price;
    }

    public static class Line {
        public String sku, tpType;
        public int amt;
        public List<Free> frees = new ArrayList<>();
    }

    public static class Order {
        public String id, status, saleNo, createTime, deliveryTime, remark;
        public List<Line> lines = new ArrayList<>();
        public List<Free> frees = new ArrayList<>();
        public boolean clerkIsSign, isSign;
        public String pointSignature, venueSignature;
    }

    public static class Banner {
        public String id, type, title, picture, url;
        public int sortNo;
    }

    public static class Menu {
        public String key, type, role;
    }

    public static class Version {
        public String id, newVersion, description, createTime, apk;
        public boolean force;
    }

    /** Reloads every seeded field and clears logins, codes and uploads. */
    public void reset() {
        Store s;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/apistub/seed.json"), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /apistub/seed.json", e);
        }
        venueNo = s.venueNo;
        venueName = s.venueName;
        venueAddress = s.venueAddress;
        servicePhone = s.servicePhone;
        version = s.version;
        users = s.users;
        salePoints = s.salePoints;
        products = s.products;
        orders = s.orders;
        banners = s.banners;
        menus = s.menus;
        tokens.clear();
        codes.clear();
        uploads.clear();
        nextUpload = 1;
    }

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public SalePoint salePoint(String saleNo) {
        for (SalePoint p : salePoints) if (p.saleNo.equals(saleNo)) return p;
        return null;
    }

    public Product product(String sku) {
        for (Product p : products) if (p.sku.equals(sku)) return p;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }
}
