/*
 * Changes the signed-in user's password through one of two server paths chosen by the stored login
 * flag. Submit checks that all three trimmed fields are non-empty and that the two new entries
 * match. A login flag of "1" selects submitChangePassword, which posts to updatePwdPath with
 * account and type "1". Any other flag selects submitModifyPassword, which posts to
 * updateWaiterPwdPath with modifyId and workcode. Both wrap their record in the same params,
 * timestamp, digest and appkey envelope, and on success store the new password, set RESULT_OK and
 * finish.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_password)
public class RevisePassActicity extends BaseActivity {


    @ViewInject(R.id.revise_ypass)
    private EditText old_Edit;
    @ViewInject(R.id.revise_newpass)
    private EditText new_Edit;
    @ViewInject(R.id.revise_ynewpass)
    private EditText newx_Edit;
    @ViewInject(R.id.bt_revised_submit)
    private Button bt_submit;
    @ViewInject(R.id.rl_revisecall)
    private RelativeLayout call_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        //初始化TopBar
        setupTitleBar("修改密码", R.mipmap.nav_return, 0);
        setSideTexts("", "");
    }

    @Event(value = {R.id.bt_revised_submit, R.id.rl_revisecall}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.bt_revised_submit:
                // The emptiness and match checks use trimmed text, while both submit methods
                // encode the raw field text, so spaces at either end are part of what is sent.
                if (ToolUtil.isEmptyString(old_Edit.getText().toString().trim()) || ToolUtil.isEmptyString(new_Edit.getText().toString().trim()) || ToolUtil.isEmptyString(newx_Edit.getText().toString().trim())) {
                    com.ab.l.x.a(this, "请补全信息");
                } else if (new_Edit.getText().toString().trim().equals(newx_Edit.getText().toString().trim())) {
                    // The literal is on the left, so a null login flag takes the else branch
                    // instead of throwing.
                    if ("1".equals(PrefsStore.getLogin(RevisePassActicity.this))) {
                        submitChangePassword();
                    } else {
                        submitModifyPassword();
                    }
                } else {
                    com.ab.l.x.a(this, "两次密码不一致");
                }

                break;
            case R.id.rl_revisecall:
                PhoneUtils.showServiceDialog(this);
                break;
        }
    }

    /**
     * Used when the login flag is not "1". Besides the three passwords, it sends the user id
     * twice, as modifyId and as workcode.
     */
    private void submitModifyPassword() {
        Map<String, String> httpparams = new HashMap<String, String>();
        Map<String, String> submitrec = new HashMap<String, String>();
        // replace removes every ".0" substring from the stored id, e.g. "1024.0" becomes "1024";
        // workcode below keeps the id as stored.
        submitrec.put("modifyId",PrefsStore.getUserId(getApplicationContext()).replace(".0",""));
        submitrec.put("workcode", PrefsStore.getUserId(this).toString());
        // The user id is prepended to each password before StringCodec.encode. confNewPwd is built
        // from the third field, the repeated new password.
        submitrec.put("oldPwd", StringCodec.encode(PrefsStore.getUserId(this).toString() + old_Edit.getText().toString()));
        submitrec.put("newPwd", StringCodec.encode(PrefsStore.getUserId(this).toString() + new_Edit.getText().toString()));
        submitrec.put("confNewPwd", StringCodec.encode(PrefsStore.getUserId(this).toString() + newx_Edit.getText().toString()));

        // The whole record travels as one JSON string under "params", and the digest below is
        // computed over exactly that string.
        String jsondata = JsonSerializer.getInstance().toJson(submitrec);
        httpparams.put("params", jsondata);
        // One Date feeds both timestamp and digest, so the two carry the same millisecond value.
        Date now = new Date();
        httpparams.put("timestamp", now.getTime() + "");
        // digest = encode(params JSON + appCode + timestamp), concatenated in that order; e.g.
        // params P, appCode A and time T give encode(P + A + T).
        httpparams.put("digest", StringCodec.encode(jsondata + ApiPaths.appCode + now.getTime()));
        httpparams.put("appkey", ApiPaths.appCode);

        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.updateWaiterPwdPath;

        HttpSender hs = new HttpSender(url, "修改密码", httpparams,
                new UploadHttpListener(this, true) {
                    // The stored password uses encryptAndEncode of user id plus new password, not
                    // the plain encode sent in the request. It is saved only after the server
                    // reports success.
                    @Override
                    public void doSuccess(String objId, String objName, String msg, String statusCode) {
                        // 返回操作
                        PrefsStore.setUserPass(RevisePassActicity.this, StringCodec.encryptAndEncode(PrefsStore.getUserId(RevisePassActicity.this) + new_Edit.getText().toString()));
                        com.ab.l.x.a(RevisePassActicity.this, "修改成功");
                        // RESULT_OK lets a caller that started this screen for a result tell that
                        // the change went through.
                        RevisePassActicity.this.setResult(RESULT_OK);
                        finish();

                    }
                });

        hs.setContext(this);
        hs.send(HttpSender.HttpMode.Post);
    }

    /**
     * Used when the login flag is "1". It identifies the user by account, adds type "1", and posts
     * to updatePwdPath with the same envelope as submitModifyPassword.
     */
    private void submitChangePassword() {
        Map<String, String> httpparams = new HashMap<String, String>();
        Map<String, String> submitrec = new HashMap<String, String>();
        submitrec.put("account", PrefsStore.getUserId(this).toString());
        submitrec.put("oldPwd", StringCodec.encode(PrefsStore.getUserId(this).toString() + old_Edit.getText().toString()));
        submitrec.put("newPwd", StringCodec.encode(PrefsStore.getUserId(this).toString() + new_Edit.getText().toString()));
        submitrec.put("confNewPwd", StringCodec.encode(PrefsStore.getUserId(this).toString() + newx_Edit.getText().toString()));
        // type "1" is the one field in this record that the other branch does not send.
        submitrec.put("type", "1");
        String jsondata = JsonSerializer.getInstance().toJson(submitrec);
        httpparams.put("params", jsondata);
        Date now = new Date();
        httpparams.put("timestamp", now.getTime() + "");
        httpparams.put("digest", StringCodec.encode(jsondata + ApiPaths.appCode + now.getTime()));
        httpparams.put("appkey", ApiPaths.appCode);

        // Same base URL as submitModifyPassword; only the path constant differs.
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.updatePwdPath;

        HttpSender hs = new HttpSender(url, "修改密码", httpparams,
                new UploadHttpListener(this, true) {
                    @Override
                    public void doSuccess(String objId, String objName, String msg, String statusCode) {
                        // 返回操作
                        PrefsStore.setUserPass(RevisePassActicity.this, StringCodec.encryptAndEncode(PrefsStore.getUserId(RevisePassActicity.this) + new_Edit.getText().toString()));
                        com.ab.l.x.a(RevisePassActicity.this, "修改成功");
                        RevisePassActicity.this.setResult(RESULT_OK);
                        finish();

                    }
                });

        // setContext is called before send, the same order as in submitModifyPassword.
        hs.setContext(this);
        hs.send(HttpSender.HttpMode.Post);
    }

}
