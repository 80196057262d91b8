// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in backend's actions for shopping: offers, products, cart, coupons, checkout, orders,
 * purchase codes. The catalogue's "shopping" block seeds products (with their stock),
 * offers, promotions, coupons and past orders; each member's cart, applied coupon, added coupons
 * and orders are kept here, per backend.
 */
final class ShoppingActions {

    /** The key the encrypted endpoint shares with the app (app.net.json.JsonEncryptor). */
    private static final byte[] KEY = {
            0x3a, 0x7f, 0x12, (byte) 0xc4, 0x5e, (byte) 0x91, 0x08, (byte) 0xd6,
            0x6b, 0x23, (byte) 0xe8, 0x4f, (byte) 0xa0, 0x17, 0x72, (byte) 0xbd
    };

    private final StandInBackend backend;
    private final JSONObject shop;
    private final Map<String, JSONObject> products = new HashMap<String, JSONObject>();
    private final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> appliedCoupons = new HashMap<String, String>();
    private final Map<String, Set<String>> addedCoupons = new HashMap<String, Set<String>>();
    private final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
    private final JSONArray certificates;
    private int nextCartId = 1;
    private int nextOrderId = 1;

    private ShoppingActions(StandInBackend backend) throws JSONException {
        this.backend = backend;
        shop = backend.catalogue().getJSONObject("shopping");
        certificates = new JSONArray(shop.getJSONArray("certificates").toString());
        JSONArray list = shop.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject product = StandInBackend.copy(list.getJSONObject(i));
            products.put(product.getString("productId"), product);
        }
        // The gift cards and dining-dough products that other screens list are sold here too, at
        // the block's "listedProduct" price and stock.
        for (String[] listed : new String[][]{{"rewards", "giftCards"}, {"partners", "diningDoughProducts"}}) {
            JSONObject block = backend.catalogue().optJSONObject(listed[0]);
            JSONArray items = block == null ? null : block.optJSONArray(listed[1]);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (!products.containsKey(item.getString("productId"))) {
                    JSONObject product = StandInBackend.copy(shop.getJSONObject("listedProduct"));
                    for (String key : new String[]{"productId", "name", "description", "ribbonText"}) {
                        product.put(key, item.optString(key, product.optString(key)));
                    }
                    products.put(item.getString("productId"), product.put("offerTitle", item.optString("description").split("\n")[0]));
                }
            }
        }
        JSONObject seeded = shop.getJSONObject("orders");
        for (java.util.Iterator<String> it = seeded.keys(); it.hasNext(); ) {
            String genId = it.next();
            JSONObject member = backend.memberByGenId(genId);
            JSONObject billing = address(member.getJSONObject("profile").getJSONObject("basicInfo"));
            JSONArray seeds = seeded.getJSONArray(genId);
            for (int i = 0; i < seeds.length(); i++) {
                JSONObject seed = seeds.getJSONObject(i);
                ordersOf(genId).add(order(seed.getString("orderId"), seed.getString("orderDate"),
                        seed.getString("orderStatus"), billing, billing, seed.getJSONArray("products"),
                        coupon(seed.getString("couponCode"))));
            }
        }
    }

    static void register(StandInBackend backend) {
        ShoppingActions shopping;
        try {
            shopping = new ShoppingActions(backend);
        } catch (JSONException e) {
            throw new IllegalStateException("The catalogue's shopping block can't be read.", e);
        }
        backend.on("promotionInfos", shopping::promotions);
        backend.on("addCoupon", shopping::addCoupon);
        backend.on("getProductDetails", request -> shopping.details(request, "products", "productId"));
        backend.on("offerDetails", request -> shopping.details(request, "offers", "offerId"));
        backend.on("addToCart", shopping::addToCart);
        backend.on("fetchDinnerMovieComboInfo", request -> shopping.details(request, "products", "productId"));
        backend.on("addDinnerMovieComboToCart", shopping::addCombo);
        backend.on("fetchComboDefinedInfo", shopping::definedCombo);
        backend.on("addComboDefinedToCart", shopping::addDefinedCombo);
        backend.on("linkSavingHandler", shopping::logLinkSaving);
        backend.on("fetchCartDetailInfo", shopping::cart);
        backend.on("updateCartDetailInfo", shopping::updateCart);
        backend.on("couponInfos", shopping::coupons);
        backend.on("applyCouponCode", shopping::checkCoupon);
        backend.on("applyCouponToCart", shopping::applyCoupon);
        backend.on("removeCouponFromCart", shopping::removeCoupon);
        backend.on("placeOrder", shopping::placeOrder);
        backend.on("fetchOrderInfos", shopping::orderList);
        backend.on("fetchOrderInfo", shopping::orderDetails);
        backend.on("repeatOrder", shopping::repeatOrder);
        backend.on("changeEmail", shopping::changeEmail);
        backend.on("fetchDiningDoughAvailableQuantityUpdateOne", shopping::certificateInventory);
    }

    /** The request that the encrypted endpoint received, decoded as JsonEncryptor encodes it. */
    static JSONObject decrypt(String encryptedData) throws JSONException {
        try {
            byte[] payload = Base64.getDecoder().decode(encryptedData);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(payload, 0, 16));
            return new JSONObject(new String(cipher.doFinal(payload, 16, payload.length - 16), StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return new JSONObject().put("action", "");
        }
    }

    // <editor-fold desc="Offers and products">

    /** The promotions, each image ("/images/...") at this server's address, which serves it. */
    private JSONObject promotions(JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        JSONArray promotions = new JSONArray(shop.getJSONArray("promotions").toString());
        for (int i = 0; i < promotions.length(); i++) {
            JSONObject promotion = promotions.getJSONObject(i);
            for (String key : new String[]{"offerImage", "headerImage", "logoImage", "backgroundImage"}) {
                if (promotion.has(key)) {
                    promotion.put(key, backend.url() + promotion.getString(key));
                }
            }
        }
        data.put("promotionInfos", promotions);
        data.put("promotionToken", "T-" + request.optString("screenWidth"));
        return StandInBackend.success("", data);
    }

    /** A promotion of action type "01" adds its coupon to the member's coupons. */
    private JSONObject addCoupon(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        JSONObject promotion = find(shop.getJSONArray("promotions"), "promotionId", request.optString("promotionId"));
        if (member == null || promotion == null || !promotion.has("couponCode")) {
            return StandInBackend.failure("This offer has no coupon.");
        }
        String code = promotion.getString("couponCode");
        if (!couponsOf(member.getString("genId")).add(code)) {
            return StandInBackend.failure("The coupon " + code + " is already in your account.");
        }
        return StandInBackend.success("The coupon " + code + " was added to your account.", new JSONObject());
    }

    private JSONObject details(JSONObject request, String list, String idKey) throws JSONException {
        JSONObject item = list.equals("products") ? products.get(request.optString(idKey))
                : find(shop.getJSONArray(list), idKey, request.optString(idKey));
        if (item == null && list.equals("offers")) {
            item = partnerOffer(request.optString(idKey));
        }
        if (item == null) {
            return StandInBackend.failure("This item is no longer available.");
        }
        JSONObject data = StandInBackend.copy(item);
        data.put("availableQuantity", products.get(item.getString("productId")).getString("availableQuantity"));
        return StandInBackend.success("", data);
    }

    /**
     * A partner's offer (as RewardActions finds it), sold here as a product of its own under the
     * offer's id, at the "listedProduct" price and stock; null if no partner has it.
     */
    private JSONObject partnerOffer(String offerId) throws JSONException {
        JSONObject offer = RewardActions.partnerOffer(backend.catalogue(), offerId);
        if (offer == null) {
            return null;
        }
        if (!products.containsKey(offerId)) {
            products.put(offerId, StandInBackend.copy(shop.getJSONObject("listedProduct")).put("productId", offerId)
                    .put("name", offer.getString("productName")).put("offerTitle", offer.getString("title"))
                    .put("description", offer.getString("description")));
        }
        return StandInBackend.copy(products.get(offerId)).put("offerId", offerId).put("offerType", offer.getString("offerType"));
    }

    /** A visit to a partner's link, logged in the member's "linkSavings". */
    private JSONObject logLinkSaving(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null || !products.containsKey(request.optString("productId"))) {
            return StandInBackend.failure("This saving can't be logged.");
        }
        JSONObject saving = new JSONObject().put("productId", request.optString("productId"))
                .put("transactionType", request.optString("transactionType")).put("savingsType", request.optInt("savingsType"));
        member.put("linkSavings", (member.has("linkSavings") ? member.getJSONArray("linkSavings") : new JSONArray()).put(saving));
        return StandInBackend.success("Saving logged.", new JSONObject());
    }

    // </editor-fold>

    // <editor-fold desc="Cart">

    /** Adds to the member's cart, refusing more than the stock (counting what the cart holds). */
    private JSONObject addToCart(JSONObject request) throws JSONException {
        return add(request.optString("genId"), products.get(request.optString("productId")),
                parse(request.optString("productQuantity")), request.optString("offerId", "0"), null);
    }

    /** A dinner-and-movie combo with the restaurant and the movie picked from its own lists. */
    private JSONObject addCombo(JSONObject request) throws JSONException {
        JSONObject product = products.get(request.optString("productId"));
        JSONObject restaurant = product == null ? null : find(product.optJSONArray("restaurants"), "id", request.optString("restaurantProductId"));
        JSONObject movie = product == null ? null : find(product.optJSONArray("movies"), "id", request.optString("movieProductId"));
        if (restaurant == null || movie == null) {
            return refusal("Please choose a restaurant and a movie of this combo.");
        }
        JSONObject combo = new JSONObject().put("restName", restaurant.getString("name")).put("movieName", movie.getString("name"));
        return add(request.optString("genId"), product, parse(request.optString("quantity")), "0", combo);
    }

    /** A combo with its restaurant and movie set: the product ("info") and its two parts ("items"). */
    private JSONObject definedCombo(JSONObject request) throws JSONException {
        JSONObject product = products.get(request.optString("productId"));
        if (product == null || !product.has("items")) {
            return StandInBackend.failure("This combo is no longer available.");
        }
        JSONObject data = new JSONObject().put("info", StandInBackend.copy(product)).put("items", product.getJSONArray("items"));
        return StandInBackend.success("success", data);
    }

    private JSONObject addDefinedCombo(JSONObject request) throws JSONException {
        JSONObject product = products.get(request.optString("productId"));
        JSONArray items = product == null ? null : product.optJSONArray("items");
        if (items == null) {
            return refusal("This combo can't be added to the cart.");
        }
        JSONObject combo = new JSONObject().put("restName", items.getJSONObject(0).getString("name"))
                .put("movieName", items.getJSONObject(1).getString("name"));
        return add(request.optString("genId"), product, parse(request.optString("quantity")), "0", combo);
    }

    private JSONObject add(String genId, JSONObject product, int quantity, String offerId, JSONObject combo) throws JSONException {
        if (backend.memberByGenId(genId) == null || product == null || quantity <= 0) {
            return refusal("This product can't be added to the cart.");
        }
        JSONObject line = null;
        int inCart = 0;
        for (JSONObject l : cartOf(genId)) {
            if (l.getString("productId").equals(product.getString("productId"))) {
                inCart += l.getInt("quantity");
                if (l.getString("offerId").equals(offerId) && String.valueOf(combo).equals(String.valueOf(l.opt("combo")))) {
                    line = l;
                }
            }
        }
        int stock = product.getInt("availableQuantity");
        if (inCart + quantity > stock) {
            return refusal("Only " + stock + " of " + product.getString("name") + " are available"
                    + (inCart > 0 ? " and your cart already holds " + inCart : "") + ".");
        }
        if (line == null) {
            line = new JSONObject().put("cartId", "C" + nextCartId++).put("productId", product.getString("productId"))
                    .put("offerId", offerId).put("quantity", 0).putOpt("combo", combo);
            cartOf(genId).add(line);
        }
        line.put("quantity", line.getInt("quantity") + quantity);
        return StandInBackend.success("Added to the cart.", new JSONObject());
    }

    private JSONObject cart(JSONObject request) throws JSONException {
        String genId = request.optString("genId");
        if (backend.memberByGenId(genId) == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONArray infos = new JSONArray();
        for (JSONObject line : cartOf(genId)) {
            JSONObject product = products.get(line.getString("productId"));
            int quantity = line.getInt("quantity");
            JSONObject combo = line.optJSONObject("combo");
            infos.put(new JSONObject().put("cartId", line.getString("cartId"))
                    .put("type", line.getString("offerId")).put("isCombo", combo != null).put("isRestCombo", false)
                    .put("restName", combo == null ? "" : combo.getString("restName"))
                    .put("movieName", combo == null ? "" : combo.getString("movieName"))
                    .put("restQuantity", String.valueOf(line.getInt("quantity")))
                    .put("title", product.getString("offerTitle")).put("name", product.getString("name"))
                    .put("imageUrl", product.getString("imageUrl")).put("price", product.getString("price"))
                    .put("quantity", String.valueOf(quantity))
                    .put("total", money(quantity * product.getDouble("price")))
                    .put("maxQuantity", product.getString("availableQuantity")));
        }
        JSONObject data = new JSONObject().put("cartInfos", infos);
        String code = appliedCoupons.get(genId);
        if (code != null) {
            data.put("cartCouponInfo", new JSONObject().put("code", code).put("couponInfo", couponInfo(coupon(code))));
        }
        return StandInBackend.success("", data);
    }

    /** Sets each listed line's quantity (capped by the stock) and drops the lines not listed. */
    private JSONObject updateCart(JSONObject request) throws JSONException {
        String genId = request.optString("genId");
        if (backend.memberByGenId(genId) == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONArray infos = request.optJSONArray("cartInfos");
        List<JSONObject> kept = new ArrayList<JSONObject>();
        for (int i = 0; infos != null && i < infos.length(); i++) {
            JSONObject info = infos.getJSONObject(i);
            JSONObject line = find(cartOf(genId), info.optString("cartId"));
            int quantity = parse(info.optString("quantity"));
            if (line != null && quantity > 0) {
                int stock = products.get(line.getString("productId")).getInt("availableQuantity");
                kept.add(line.put("quantity", Math.min(quantity, stock)));
            }
        }
        cartOf(genId).clear();
        cartOf(genId).addAll(kept);
        return cart(request);
    }

    // </editor-fold>

    // <editor-fold desc="Coupons">

    /** The coupons everyone may use and those the member added from offers, each saying whether it is still valid. */
    private JSONObject coupons(JSONObject request) throws JSONException {
        Set<String> mine = couponsOf(request.optString("genId"));
        JSONArray data = new JSONArray();
        JSONArray all = shop.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject coupon = all.getJSONObject(i);
            if (coupon.optBoolean("public", true) || mine.contains(coupon.getJSONObject("offer").getString("code"))) {
                data.put(couponInfo(coupon));
            }
        }
        JSONObject reply = StandInBackend.success("", new JSONObject());
        return reply.put("data", data);
    }

    private JSONObject checkCoupon(JSONObject request) throws JSONException {
        JSONObject coupon = coupon(request.optString("code"));
        if (coupon == null) {
            return StandInBackend.failure("The coupon code " + request.optString("code") + " is not valid.");
        }
        return StandInBackend.success("", couponInfo(coupon));
    }

    private JSONObject applyCoupon(JSONObject request) throws JSONException {
        JSONObject coupon = coupon(request.optString("code"));
        if (coupon == null || !valid(coupon) || backend.memberByGenId(request.optString("genId")) == null) {
            return StandInBackend.failure("This coupon can't be applied.");
        }
        appliedCoupons.put(request.optString("genId"), coupon.getJSONObject("offer").getString("code"));
        return StandInBackend.success("Coupon applied.", new JSONObject());
    }

    private JSONObject removeCoupon(JSONObject request) throws JSONException {
        if (!request.optString("code").equals(appliedCoupons.get(request.optString("genId")))) {
            return StandInBackend.failure("This coupon is not applied to your cart.");
        }
        appliedCoupons.remove(request.optString("genId"));
        return StandInBackend.success("Coupon removed.", new JSONObject());
    }

    private JSONObject couponInfo(JSONObject coupon) throws JSONException {
        boolean valid = valid(coupon);
        return new JSONObject().put("offer", coupon.getJSONObject("offer")).put("isValid", valid)
                .put("expiry", coupon.getString("expiry")).put("discount", coupon.getDouble("discount"))
                .put("errorMessage", valid ? "" : "This coupon expired on " + coupon.getString("expiry") + ".");
    }

    private static boolean valid(JSONObject coupon) throws JSONException {
        return !LocalDate.parse(coupon.getString("expiry")).isBefore(LocalDate.now());
    }

    private JSONObject coupon(String code) throws JSONException {
        JSONArray all = shop.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getJSONObject("offer").getString("code").equalsIgnoreCase(code)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    // </editor-fold>

    // <editor-fold desc="Checkout and orders">

    /** The cart's purchase (the encrypted payment): the cart becomes an order and is emptied. */
    private JSONObject placeOrder(JSONObject request) throws JSONException {
        String genId = request.optString("genId");
        JSONObject member = backend.memberByGenId(genId);
        JSONObject details = request.optJSONObject("userDetails") != null ? request.getJSONObject("userDetails") : request;
        if (member == null) {
            return StandInBackend.failure("Please sign in again.");
        }
        if (details.optString("Credit_card_number").replaceAll("\\D", "").length() < 13 || details.optString("CVC").isEmpty()) {
            return StandInBackend.failure("The card was declined.");
        }
        boolean certificateOrder = request.optInt("paymentType") == 2;
        JSONArray items = new JSONArray();
        String refusal = certificateOrder ? certificateItems(request, items) : cartItems(genId, items);
        if (refusal != null) {
            return StandInBackend.failure(refusal);
        }
        String orderId = genId.substring(1) + "-" + (100 + nextOrderId++);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JSONObject code = coupon(details.optString("couponId"));
        ordersOf(genId).add(0, order(orderId, date, "Processed", party(details, "b_"), party(details, "s_"), items,
                code != null && valid(code) ? code : null));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject stock = certificateOrder ? find(certificates, "key", item.getString("productId")) : products.get(item.getString("productId"));
            String key = certificateOrder ? "quantity" : "availableQuantity";
            stock.put(key, String.valueOf(stock.getInt(key) - item.getInt("quantity")));
        }
        if (!certificateOrder) {
            cartOf(genId).clear();
            appliedCoupons.remove(genId);
        }
        return StandInBackend.success("Order placed.", new JSONObject().put("order_id", orderId));
    }

    /** The cart's lines as order items, or why they can't be bought. */
    private String cartItems(String genId, JSONArray items) throws JSONException {
        for (JSONObject line : cartOf(genId)) {
            JSONObject product = products.get(line.getString("productId"));
            if (line.getInt("quantity") > product.getInt("availableQuantity")) {
                return "Only " + product.getString("availableQuantity") + " of " + product.getString("name") + " are available.";
            }
            items.put(new JSONObject().put("productId", product.getString("productId")).put("name", product.getString("name"))
                    .put("price", product.getString("price")).put("quantity", line.getInt("quantity")).putOpt("combo", line.opt("combo")));
        }
        return items.length() == 0 ? "Your cart is empty." : null;
    }

    /** The dining certificates asked for ("tenDollarQuantity" ...) as order items, or why they can't be bought. */
    private String certificateItems(JSONObject request, JSONArray items) throws JSONException {
        for (int i = 0; i < certificates.length(); i++) {
            JSONObject certificate = certificates.getJSONObject(i);
            int quantity = parse(request.optString(certificate.getString("key") + "Quantity"));
            if (quantity > certificate.getInt("quantity")) {
                return "Only " + certificate.getInt("quantity") + " of " + certificate.getString("name") + " are available.";
            }
            if (quantity > 0) {
                items.put(new JSONObject().put("productId", certificate.getString("key")).put("name", certificate.getString("name"))
                        .put("price", certificate.getString("price")).put("quantity", quantity));
            }
        }
        return items.length() == 0 ? "Please order at least one certificate." : null;
    }

    /** How many dining certificates of each kind are left, and the code of each one's limit message. */
    private JSONObject certificateInventory(JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        for (int i = 0; i < certificates.length(); i++) {
            JSONObject certificate = certificates.getJSONObject(i);
            data.put(certificate.getString("key") + "Value", certificate.getString("limitCode"));
            data.put(certificate.getString("key") + "Quantity", certificate.getString("quantity"));
        }
        return StandInBackend.success("", data);
    }

    /** The e-mail address the checkout asked the member to confirm: kept in the profile, no longer asked for. */
    private JSONObject changeEmail(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        String email = request.optString("email").trim();
        if (member == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StandInBackend.failure("Please enter a valid e-mail address.");
        }
        JSONObject profile = member.getJSONObject("profile");
        profile.getJSONObject("basicInfo").put("email", email);
        profile.put("promptFlag", "0");
        return StandInBackend.success("Your e-mail address is now " + email + ".", new JSONObject());
    }

    private JSONObject orderList(JSONObject request) throws JSONException {
        List<JSONObject> mine = ordersOf(request.optString("genId"));
        JSONArray page = new JSONArray();
        int offset = request.optInt("offset", 0);
        for (int i = offset; i < mine.size() && i < offset + request.optInt("limit", 10); i++) {
            page.put(mine.get(i));
        }
        JSONObject reply = StandInBackend.success("", new JSONObject());
        return reply.put("data", page);
    }

    private JSONObject orderDetails(JSONObject request) throws JSONException {
        JSONObject order = find(ordersOf(request.optString("genId")), request.optString("orderId"));
        return order == null ? StandInBackend.failure("No such order.") : StandInBackend.success("", order);
    }

    /** Puts an order's products (a combo with its restaurant and movie) back into the cart, as far as the stock allows. */
    private JSONObject repeatOrder(JSONObject request) throws JSONException {
        String genId = request.optString("genId");
        JSONObject order = find(ordersOf(genId), request.optString("orderId"));
        if (order == null) {
            return StandInBackend.failure("No such order.");
        }
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject reply = add(genId, products.get(item.getString("productId")), item.getInt("quantity"), "0", item.optJSONObject("combo"));
            if (!reply.getBoolean("success")) {
                return StandInBackend.failure(reply.getJSONObject("data").getString("message"));
            }
        }
        return StandInBackend.success("The order's products are in your cart.", new JSONObject());
    }

    /** An order as the order list and the order details read it, its totals worked out. */
    private JSONObject order(String orderId, String date, String status, JSONObject billing, JSONObject shipping,
                             JSONArray items, JSONObject coupon) throws JSONException {
        JSONArray shown = new JSONArray();
        double total = 0;
        int count = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            double line = item.getDouble("price") * item.getInt("quantity");
            total += line;
            count += item.getInt("quantity");
            JSONObject combo = item.optJSONObject("combo");
            JSONObject product = new JSONObject().put("productType", combo == null ? 0 : 1).put("name", item.getString("name"))
                    .put("quantity", item.getInt("quantity")).put("totalPrice", money(line))
                    .put("productInfo", new JSONObject().put("imageUrl", "").put("rate", item.getString("price")));
            if (combo != null) {
                product.put("restaurantProduct", new JSONObject().put("name", combo.getString("restName")).put("quantity", item.getInt("quantity")))
                        .put("movieProduct", new JSONObject().put("name", combo.getString("movieName")).put("quantity", item.getInt("quantity")));
            }
            shown.put(product);
        }
        JSONObject summary = new JSONObject();
        if (coupon != null) {
            total -= coupon.getDouble("discount");
            summary.put("coupon", new JSONObject().put("code", new JSONObject().put("value", coupon.getJSONObject("offer").getString("code")))
                    .put("amount", money(coupon.getDouble("discount"))));
        }
        summary.put("total", money(Math.max(total, 0)));
        return new JSONObject().put("orderId", orderId).put("orderDate", date).put("orderStatus", status)
                .put("billingInfo", billing).put("shippingInfo", shipping).put("products", shown)
                .put("items", new JSONArray(items.toString())).put("summary", summary)
                .put("totalQuantity", String.valueOf(count)).put("finalPrice", money(Math.max(total, 0)));
    }

    private static JSONObject address(JSONObject basic) throws JSONException {
        return new JSONObject().put("firstName", basic.optString("firstName")).put("lastName", basic.optString("lastName"))
                .put("addressOne", basic.optString("addressOne")).put("addressTwo", basic.optString("addressTwo"))
                .put("city", basic.optString("city")).put("state", basic.optString("state")).put("zip", basic.optString("ZIP"))
                .put("phone", basic.optString("phone")).put("email", basic.optString("email"));
    }

    /** The billing ("b_") or shipping ("s_") party of a payment request. */
    private static JSONObject party(JSONObject details, String prefix) throws JSONException {
        return new JSONObject().put("firstName", details.optString(prefix + "FIRST")).put("lastName", details.optString(prefix + "LAST"))
                .put("addressOne", details.optString(prefix + "Add1")).put("addressTwo", details.optString(prefix + "Add2"))
                .put("city", details.optString(prefix + "City")).put("state", details.optString(prefix + "State"))
                .put("zip", details.optString(prefix + "ZIP")).put("phone", details.optString(prefix + "Phone"))
                .put("email", details.optString(prefix + "EMAIL"));
    }

    // </editor-fold>

    private List<JSONObject> cartOf(String genId) {
        return carts.computeIfAbsent(genId, k -> new ArrayList<JSONObject>());
    }

    private List<JSONObject> ordersOf(String genId) {
        return orders.computeIfAbsent(genId, k -> new ArrayList<JSONObject>());
    }

    private Set<String> couponsOf(String genId) {
        return addedCoupons.computeIfAbsent(genId, k -> new LinkedHashSet<String>());
    }

    /** A failed add to the cart: the message both at the top and in "data", where its readers look. */
    private static JSONObject refusal(String message) throws JSONException {
        return StandInBackend.failure(message).put("data", new JSONObject().put("message", message));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The cart line or order with this id. */
    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject o : list) {
            if (id.equals(o.optString("cartId", o.optString("orderId")))) {
                return o;
            }
        }
        return null;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
