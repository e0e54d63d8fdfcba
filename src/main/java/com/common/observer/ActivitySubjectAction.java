/*
 * Declares the string keys that ActivitySubjectImpl uses as filters. A caller registers an
 * observer under one of these values, and another caller passes the same value to update, which
 * reaches only the observers listed under that exact string. The subject does not interpret the
 * dotted structure, so each constant is simply a distinct map key. The class holds no state; it
 * keeps the names in one place so that senders and listeners refer to the same constant rather
 * than retyping the text.
 */
package com.common.observer;

/**
 * Keys are matched by string equality in the subject's map. If two constants were given the same
 * value, they would share one observer list, and an update on either would reach the listeners of
 * both.
 */
public class ActivitySubjectAction {
    /**
     * The value of ACTION_REFRSH_RECENT begins with this value, but the subject does no prefix
     * matching. An update on this key does not reach observers of the recent key, and the reverse
     * also holds.
     */
    public static final String ACTION_REFRSH                  = "com.farm.scan.reresh";
    /**
     * This differs from ACTION_ADD_CHAIN_ADDRESS only in the extra scan segment, so the two keys
     * keep separate observer lists. A listener that needs both has to register twice.
     */
    public static final String ACTION_SCAN_ADD_CHAIN_ADDRESS  = "com.farm.wallet.scan.chain.address";
    /**
     * ACTION_CHANGE_WALLET_NAME and ACTION_CHANGE_WALLET_TYPE extend this string with a suffix,
     * but each is still its own key. Registering here does not pick up updates sent on either of
     * them.
     */
    public static final String ACTION_CHANGE_WALLET   = "com.farm.change_wallet";
    public static final String ACTION_MSG_POINT = "com.farm.msg.point";
    public static final String ACTION_REFRSH_RECENT           = "com.farm.scan.reresh.recent";
    /**
     * ACTION_CHANGE_TOKEN_TRANSFER starts with this text, yet exact matching makes it a separate
     * key with its own observers.
     */
    public static final String ACTION_CHANGE_TOKEN =           "com.farm.change_token";
    public static final String ACTION_ADD_CHAIN_ADDRESS       = "com.farm.wallet.add.chain.address";
    public static final String ACTION_CHANGE_TOKEN_TRANSFER =  "com.farm.change_token_transfer";

    public static final String ACTION_ADD_ACCOUNT_SUCCESS = "com.farm.add.account.success";
    public static final String ACTION_CHANGE_TRX_TOKEN    = "com.farm.change_trx_token";
    public static final String ACTION_CHANGE_ETH_TOKEN    = "com.farm.change_eth_token";
    public static final String ACTION_CHANGE_CONTACTS     = "com.farm.change.contacts";
    public static final String ACTION_CHANGE_PASSWORD     = "com.farm.change_password";
    public static final String ACTION_CHANGE_WALLET_NAME = "com.farm.change_wallet.name";
    public static final String ACTION_CHECK_BACK_WALLET     = "com.farm.check.back.wallet";
    public static final String ACTION_BACKUP_WALLET_SUCCESS     = "com.farm.backup.wallet.success";
    public static final String ACTION_CHANGE_LINK_POINT = "com.farm.change.point";
    public static final String ACTION_CHANGE_WALLET_TYPE = "com.farm.change_wallet.type";
    public static final String ACTION_CREATE_WALLET_INPUT_PASSWD    = "com.farm.create_wallet_input_passwd";

    /**
     * ACTION_SCAN_IMPORT is this value plus a suffix, so the two are separate filters.
     */
    public static final String ACTION_SCAN = "com.farm.scan.qrcode";
    public static final String ACTION_SCAN_IMPORT = "com.farm.scan.qrcode.import.key";

    /*** 激活账号 */
    public static final String ACTION_ACTIVITE_WALLET = "com.farm.activite.wallet";


    public static final String ACTION_TRANSFER_DONE = "com.farm.trans.done";

    /** dapp  ***/
    public static final String ACTION_DAPP_WALLET_CHANGE = "com.farm.dapp.wallet.change";
    /** ---自选币 相关---**/
    public static final String ACTION_CHANGE_SORT_AND_NUMBER = "com.farm.change.sort.type.number";

    /**** candy**/
    public static final String ACTION_CANDU_BALANCE_REFRESH = "com.farm.balance.candy.refresh";

    /*** 改变币种*/
    public static final String ACTION_CHANGE_CURRENCY = "com.farm.change.wallet.currency";

    /**---dapp 用户选择本钱包链接 dapp 弹窗dismi---**/
    public static final String ACTION_DIMIS_CHOSE_WALLET_DIALOG = "com.farm.dismis.chose.wallet.dialog";
    public static final String ACTION_CHOICE_WALLET_ADDRESS = "com.farm.chose.wallet.type.address";

    //=============================市场===========================
    public static final String ACTION_MARKET_TAB_CHANGE = "com.farm.market.tab.change";
    /**
     * This and ACTION_DELETE_WALLET are distinct strings despite their shared wording, so add and
     * delete notifications go to separate lists.
     */
    public static final String ACTION_ADD_NEW_WALLET                  = "com.farm.add.new.wallet";
    public static final String ACTION_DELETE_WALLET                   = "com.farm.delete.new.wallet";
    public static final String ACTION_GET_MORE_TOKEN_ETH                   = "com.farm.get.more.token.eth";
    public static final String ACTION_GET_MORE_TOKEN_EOS                   = "com.farm.get.more.token.eos";
    /**
     * The subject looks up only the exact filter given, so an update on this key does not fan out
     * to the ETH, EOS, BTC or TRX variants around it. Each variant is notified only by an update
     * on its own key.
     */
    public static final String ACTION_GET_MORE_TOKEN = "com.farm.get.more.token";
    public static final String ACTION_GET_MORE_TOKEN_BTC = "com.farm.get.more.token.btc";
    public static final String ACTION_GET_MORE_TOKEN_TRX = "com.farm.get.more.token.trx";

    public static final String ACTION_LINK_INVITE_CODE = "com.farm.link.invite.code";

    /**
     * ACTION_NOTIFY_NEW_IMPORT differs from this value by one segment and keeps a separate
     * observer list.
     */
    public static final String ACTION_NOTIFY_IMPORT = "com.farm.notity.import";
    public static final String ACTION_NOTIFY_NEW_IMPORT = "com.farm.notity.new.import";

    public static final String ACTION_SWITCH_EXCHANGE = "com.farm.switch.exchange";


    public static final String ACTION_OTC_RECORD_REFRESH = "com.farm.record.refresh";

    public static final String ACTION_COIN_SELF_REFRESH = "com.farm.coin.self.refresh";

    /**
     * ACTION_FLOAT_SERVICE_CLOSE and ACTION_FLOAT_CPU extend this string, but they are matched as
     * separate keys.
     */
    public static final String ACTION_FLOAT_SERVICE = "com.farm.float.service";

    public static final String ACTION_FLOAT_SERVICE_CLOSE = "com.farm.float.service.close";

    public static final String ACTION_FLOAT_CPU = "com.farm.float.cpu";

    public static final String ACTION_WALLET_CONNECT_FLOAT = "com.farm.wallet.wallet.float";
    public static final String ACTION_SELECT_DAPP = "com.farm.select.dapp";
    public static final String ACTION_COIN_TRADE_CHANGE_SYMBOL = "com.farm.coin.trade.change.symbol";
    public static final String ACTION_COIN_END_HISTORY = "com.farm.coin.end.history";

    public static final String ACTION_THIRD_WALLET_CONNECT = "com.farm.wallet.third.wallet.connect";
    public static final String ACTION_COIN_SHOW_MORE_POP = "com.farm.coin.show.more.pop";
    public static final String ACTION_COIN_HIDE_MORE_POP = "com.farm.coin.hide.more.pop";

    public static final String ACTION_GAME_BOX_JUMP_SEARCH = "com.farm.wallet.game.box.jump.search";

    public static final String ACTION_CLOSE_TRANSFER_GUIDER = "com.farm.wallet.close.transfer.guider";

    public static final String ACTION_REFRESH_DAPP_HISTORY = "com.farm.wallet.refresh.dapp";

    public static final String ACTION_CHANGE_VIEW_HEIGHT = "com.farm.change.veiwpager.height";

    public static final String ACTION_OTC_TRADE_PAYMENT = "com.farm.otc.trade.payment";

    public static final String ACTION_UP_DOWN_COLOR = "com.farm.colore.change";
    /**
     * The EIDOS keys below share a prefix only as text. A listener that needs several of them must
     * register once per key, and each needs its own update call.
     */
    public static final String ACTION_REFRESH_EIDOS_VALUE = "com.farm.refresh.eidos.value";
    public static final String ACTION_REFRESH_EIDOS_REOURCE = "com.farm.refresh.eidos.resource";
    public static final String ACTION_REFRESH_EIDOS_REFRESH_STATE = "com.farm.refresh.eidos.refresh.state";
    public static final String ACTION_REFRESH_EIDOS_NO_CPU = "com.farm.refresh.eidos.no.cpu";
    public static final String ACTION_REFRESH_EIDOS_PRICE = "com.farm.refresh.eidos.price";


    /**
     * Callers refer to these constants by name, so renaming a constant does not change matching.
     * Changing a value, however, must keep it distinct from every other value here, or two groups
     * of observers would merge into one list.
     */
    public static final String ACTION_NEED_RE_LOGIN = "com.farm.need.re.login";
    public static final String ACTION_CLOUD_LOGIN_SUCCESS = "com.farm.cloud.login.success";
    public static final String ACTION_CLOUND_CHANGE_COIN = "com.farm.cloud.change.coin";
    public static final String ACTION_CLOUND_CANDY_REFRSH = "com.farm.cloud.candy.cout.refresh";
    public static final String ACTION_CLOUD_LOGOUT = "com.farm.cloud.logout";
    public static final String ACTION_CLOUD_REFRESH_USERINFO = "com.farm.cloud.refresh.userinfo";
    public static final String ACTION_CHANGE_LOCAL_PROXY_BIND = "com.farm.wallet.game.box.change.local.proxy";
    public static final String ACTION_NEED_SWITCG_LOCAL_WALLET = "com.farm.need.switch.wallet";
    public static final String ACTION_CHANGE_REDEEM_COUT = "com.farm.change.reddem.count";
    public static final String ACTION_REFRESH_OTC_OPEN_STATE = "com.farm.refresh.otc.open.state";
    public static final String ACTION_REANME_ACTION = "com.farm.rename.wallet.change";

    public static final String ACTION_CLOUD_REGISTER_SUCCESS = "com.farm.cloud.register.success";
    public static final String ACTION_CLOUD_ADD_PAYMENT = "com.farm.cloud.add.payment";
    public static final String ACTION_REFRSH_PAYMENGT = "com.farm.pay.add.pay.ment";

    /**
     * Updates on this key and on ACTION_REFRESH_WITHDRAW reach disjoint sets of observers.
     * Refreshing both takes two update calls.
     */
    public static final String ACTION_REFRESH_SYMBOL_BALANCE = "com.farm.refresh.symbol.balance";
    public static final String ACTION_REFRESH_WITHDRAW = "com.farm.refresh.withdraw";

}
