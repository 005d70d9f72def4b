// Stand-in for the mall's backend (its data model), not the real server: plain classes Gson fills from the data file.
package standin.mallserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MallData {
    public Session session;
    public List<User> users = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();

    /** What the host stores for the app (read by the example and the tests, not by the server). */
    public static class Session {
        public String userId, token, defaultAddressId;
        public AppSetting appSetting;
        public Map<String, String> settings;
    }

    public static class AppSetting {
        public boolean openQMPay, openBLPay;
    }

    public static class User {
        public String userId, token, payPassword;
        public BigDecimal balance;
        public int authState;
        public CreditAuth creditAuth;
        public List<BankCard> bankCards = new ArrayList<>();
    }

    public static class CreditAuth {
        public int accountState, authState;
        public String authTime;
        public BigDecimal totalAmount, usedAmount;
    }

    public static class BankCard {
        public String bankCardId, cardNo, bankName, bindMobile, acctName, idCardNo, logoBig;
        public int cardType;
        public boolean supportQMPay;
    }

    public static class Order {
        public String orderNo, orderId, userId, createTime;
        public BigDecimal amount;
        public int payMode, payType;
        public boolean paid;
    }

    public static class Payment {
        public String paymentNo, userId, bankCardId;
        public int type, state;
        public BigDecimal orderAmount, expense, payAmount;
        public List<String> orderIds = new ArrayList<>();
    }
}
