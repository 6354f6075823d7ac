package cn.brivotro.core;

import cn.brivotro.core.entity.CCUserEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.junit.Before;

/**
 * BackendTestBase with the seed's accounts, a signed-out chat client before each test, and a
 * stored user as login leaves it.
 */
public abstract class AppTestBase extends BackendTestBase {
    protected static final String OWNER = "13800000001";
    protected static final String GROUP = "g1001";

    @Before
    public void keepOneHeaderInterceptorAndSignOutChat() {
        // Keep only the header interceptor this test's APP added (the last): earlier Applications
        // and tests added theirs to the same shared builder.
        List<Interceptor> interceptors = RDRetrofitClient.shareInstance().mOKHttpBuilder.interceptors();
        interceptors.subList(0, interceptors.size() - 1).clear();
        RDRetrofitClient.shareInstance().reset();
        EMClient.getInstance().logout(false);
    }

    /**
     * From now on in this test, calls to the backend path get body as the server's answer, or fail
     * as a lost connection when body is null.
     */
    protected static void answer(final String path, final String body) {
        RDRetrofitClient.shareInstance().mOKHttpBuilder.addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith("/" + path)) return chain.proceed(chain.request());
            if (body == null) throw new IOException("connection lost");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        });
        RDRetrofitClient.shareInstance().reset();
    }

    /**
     * Stores the seed user of account with a token the backend knows and signs the chat in, as
     * login does.
     */
    protected static CCUserEntity signIn(String account) throws Exception {
        CCUserEntity user = CCUserEntity.mapToObject(backend.findUser(account), CCUserEntity.class);
        user.setTooken(backend.login(account));
        Map repairConf = (Map) user.getRepairConf();
        user.setShowRepairPrice(MapUtils.getBoolean(repairConf, "showRepairPrice", false));
        user.setShowRepair(MapUtils.getBoolean(repairConf, "showRepair", false));
        RDSharedData.saveUserInfo(user, true);
        EMClient.getInstance().login(user.getImId(), CCConstants.KEY_DEFAULT_HUANXIN_PASSWORD, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        return user;
    }
}
