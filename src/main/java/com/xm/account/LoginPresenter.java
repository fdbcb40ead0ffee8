/*
 * Drives the login screen: it checks typed credentials or a saved account, calls the account API
 * on a worker thread, and turns the reply into either a finished login or a toast. The saved
 * accounts are read once into users in the constructor, and that list is shared with the inner
 * adapter that fills the account drop-down, so deleting a row changes both the stored records and
 * the list. Successes are posted with sendMessage under 1001 (password login) or 1005 (saved-token
 * login), the codes dispatchMessage switches on, while failures go straight to onResult from the
 * worker thread.
 */
package com.xm.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xm.accountstore.AccountDao;
import com.xm.net.AccountApi;
import com.xm.bean.HttpResult;
import com.xm.bean.UserInfo;
import com.xm.bean.UserSession;
import com.xm.sdk.XMSDKData;
import com.xm.supers.BasePresenter;
import com.xm.util.DialogHelper;
import com.xm.util.InputValidator;
import com.xm.util.LoginNavigator;
import com.xm.util.ResourceHelper;

import java.util.ArrayList;

public final class LoginPresenter extends BasePresenter
{
    /**
     * Holds the drop-down opened by showUserDropdown; the adapter's click handlers dismiss it, so
     * it must be assigned before any row can be clicked.
     */
    private PopupWindow popupWindow;
    /**
     * Loaded once from AccountDao in the constructor; deleting a row through the adapter removes
     * it from both this list and the store, and nothing here reloads it.
     */
    private ArrayList<UserInfo> users;
    private LoginNavigator callback;
    
    /**
     * @param activity      视图容器
     * @param callback      登录页导航
     * @param userSession   会话
     */
    public LoginPresenter(Activity activity, LoginNavigator callback, UserSession userSession)
    {
        super(activity, callback, userSession);
        
        // 初始化用户数据
        users = AccountDao.getInstance(context).getAccounts();
        // Cast from the inherited model field after super has run; a ClassCastException follows if
        // that field holds anything other than a LoginNavigator.
        this.callback = (LoginNavigator) model;
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#dispatchMessage(java.lang.Object, int)
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void dispatchMessage(Object msg, int what)
    {
        // Every sendMessage call in this class passes an HttpResult, which is what this cast
        // relies on.
        HttpResult result = (HttpResult) msg;
        switch (what)
        {
            // Password login success: record the user, save the account locally, report code 0
            // with the server message, show the floating view and close the screen. Case 1005
            // repeats the same steps for a saved-token login.
            case 1001:
                UserInfo loginUser = result.getUser();
                
                // 记录信息
                applyLoginRecord(loginUser);
                
                // 缓存信息
                getActivity().mDbManager.saveAccount(loginUser);
                
                // 返回登录结果
                XMSDKData.Callback.loginCallback(0, result.getMsg());
                
                // 显示悬浮窗口
                showFloatView();
                
                // 直接关闭登录窗口
                getActivity().finish();
                
                break;
                
            case 1005:
                UserInfo tokenLoginUser = result.getUser();
                
                // 记录信息
                applyLoginRecord(tokenLoginUser);
                
                // 缓存信息
                getActivity().mDbManager.saveAccount(tokenLoginUser);
                
                // 返回登录结果
                XMSDKData.Callback.loginCallback(0, result.getMsg());
                
                // 显示悬浮窗口
                showFloatView();
                
                // 直接关闭登录窗口
                getActivity().finish();
                
                break;
        }
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#onResult(int, com.xm.bean.HttpResult)
     */
    @Override
    protected final void onResult(final int what, final HttpResult result)
    {
        // Switches to the UI thread because both login workers call this method directly from
        // their background thread.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A failed saved-token login also resets the page through the navigator; a failed
                // password login only shows the server message.
                if (what == 1005)
                {
                    //  重置登录页UI
                    callback.showLogin();
                }
                
                String info = result.getMsg();
                LoginPresenter.this.showToast(info);
            }
        });
    }
    
    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#init()
     */
    @Override
    protected final void init()
    {
    
    }
    
    /**
     * 显示用户选择下拉列表
     * @param userNameEt    用户文本框
     * @param imageView     箭头图标
     * @param popupView     下拉框锚点
     */
    public final void showUserDropdown(TextView userNameEt, ImageView imageView,
            LinearLayout popupView)
    {
        // With no saved accounts there is nothing to list, so no popup is created and the arrow
        // keeps its icon.
        if (users.size() <= 0)
        {
            return;
        }
        
        // The arrow flips to its up icon while the list is open; a row click or deleting the last
        // row sets it back to down.
        imageView.setBackgroundResource(ResourceHelper.getResourceId(context, "drawable", "xm_icon_up"));
        ListView listView = new ListView(context);
        listView.setAdapter(new UserListAdapter(userNameEt, imageView));
        // Width matches the anchor layout, height wraps the rows, and the last argument makes the
        // window focusable.
        this.popupWindow = new PopupWindow(listView, popupView.getWidth(), LayoutParams.WRAP_CONTENT, true);
        // Shown one pixel below the anchor.
        popupWindow.showAsDropDown(popupView, 0, 1);
    }
    
    /**
     * 登录
     */
    public final void loginWithUser(final TextView userNameTv)
    {
        // Normalized the same way login normalizes names, so " Player01 " looks up "player01". The
        // lookup runs on the calling thread before the worker starts, and the worker reads uid and
        // token from that record.
        final String userName = userNameTv.getText().toString().trim().toLowerCase();
        
        // 从本地记录中查找用户信息
        final UserInfo user = AccountDao.getInstance(context).getAccount(userName);
        
        // 开线程去登录
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "加载中...",false);
                
                // Blocking network call; the token saved with the account is sent in place of a
                // password.
                HttpResult result = AccountApi.getInstance().verifyToken(user.uid, user.token);
                
                DialogHelper.hideLoading(getActivity());
                
                // Code 0 is the only success; any other code goes to onResult under 1005 together
                // with its server message.
                if (result.getCode() == 0)
                {
                    LoginPresenter.this.sendMessage(result, 1005);
                }
                else
                {
                    LoginPresenter.this.onResult(1005, result);
                }
            }
        }).start();
    }
    
    /**
     * 登录
     */
    public final void login(EditText edUsername, EditText edPassword)
    {
        // The name is trimmed and lowercased but the password only trimmed, so letter case in the
        // password is kept.
        final String accountName = edUsername.getText().toString().trim().toLowerCase();
        final String accountPwd = edPassword.getText().toString().trim();
        
        // The empty check runs first, so a blank field gets this message rather than one of the
        // format messages below.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountPwd))
        {
            showToast("帐号或密码不能为空");
            return;
        }
        
        // The format checks read the EditText itself, not the trimmed copy; a failing field gets
        // focus before the toast.
        if (!InputValidator.isValidAccountInput(edUsername))
        {
            focusField(edUsername);
            showToast("帐号不符合要求\n账号由6-20为字母、数字、下划线组成");
            return;
        }
        
        if (!InputValidator.isValidPasswordInput(edPassword))
        {
            focusField(edPassword);
            showToast("密码不符合要求\n密码由6-20位字母、数字组成");
            return;
        }
        
        // 开线程去登录
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 显示加载等待
                DialogHelper.showLoading(getActivity(), "加载中...", false);
                
                // Sends the values captured before the thread started, so edits made while the
                // request is running do not change it.
                HttpResult result = AccountApi.getInstance().login(accountName, accountPwd);
                
                DialogHelper.hideLoading(getActivity());
                
                if (result.getCode() == 0)
                {
                    LoginPresenter.this.sendMessage(result, 1001);
                }
                else
                {
                    LoginPresenter.this.onResult(1001, result);
                }
            }
        }).start();
    }
    
    /**
     * 输入框获取焦点
     */
    private static void focusField(EditText editText)
    {
        editText.requestFocus();
    }
    
    /**
     * 用户列表控制器
     */
    final class UserListAdapter extends BaseAdapter
    {
        /**
         * The arrow icon sets the width of each row's close button and is flipped back to down by
         * the handlers; selectedNameView receives the chosen name.
         */
        private ImageView     arrowView;
        private TextView      selectedNameView;
        
        /**
         * @param selectedNameView
         * @param arrowView
         */
        public UserListAdapter(TextView selectedNameView, ImageView arrowView)
        {
            super();
            this.arrowView = arrowView;
            this.selectedNameView = selectedNameView;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public final int getCount()
        {
            // Reads the shared users list live, so a removal shows up once notifyDataSetChanged
            // runs.
            return users.size();
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public final Object getItem(int position)
        {
            return users.get(position);
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public final long getItemId(int position)
        {
            // The position doubles as the id, so ids shift after a removal.
            return position;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public final View getView(final int position, View convertView, ViewGroup parent)
        {
            UserItemHolder holder = null;
            // Rows are inflated once and reused; the holder kept as the view's tag saves the two
            // findViewById lookups on reuse.
            if (null == convertView)
            {
                convertView = View.inflate(context,
                        ResourceHelper.getResourceId(context, "layout", "xm_layout_item_userlist"),
                        null);
                holder = new UserItemHolder();
                
                holder.nameView = convertView.findViewById(ResourceHelper.getResourceId(
                        context,
                        "id",
                        "xm_userlist_username_tv"));
                holder.closeView = convertView.findViewById(ResourceHelper.getResourceId(
                        context,
                        "id",
                        "xm_userlist_close_iv"));
                // The close button takes the arrow icon's width so the column lines up under it;
                // this is set only when a row is first inflated.
                holder.closeView.getLayoutParams().width = arrowView.getWidth();
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (UserItemHolder) convertView.getTag();
            }
            
            holder.nameView.setText(users.get(position).username);
            // Listeners are rebound on every getView call, so a reused row always acts on its
            // current position.
            holder.closeView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 删除本地记录中的用户信息
                    AccountDao.getInstance(getOuter().context).deleteAccount(users.get(position).username);
                    
                    // Removed from the list after the store delete; with users [a, b, c] and
                    // position 1, b is deleted and the list becomes [a, c].
                    users.remove(position);
                    
                    // 更新下拉列表
                    UserListAdapter.this.notifyDataSetChanged();
                    
                    // 下拉框消失
                    if (users.size() == 0)
                    {
                        // Last account gone: the arrow returns to down, the popup closes, the
                        // field is cleared and the navigator resets the login page.
                        arrowView.setBackgroundResource(ResourceHelper.getResourceId(getOuter().context,
                                "drawable",
                                "xm_icon_down"));
                        popupWindow.dismiss();
                        selectedNameView.setText("");
                        getOuter().callback.showLogin();
                    }
                    else
                    {
                        // Otherwise the field shows the first remaining account; in the [a, c]
                        // example that is a, whichever row was deleted.
                        selectedNameView.setText(users.get(0).username);
                    }
                }
            });
            holder.nameView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Picking a row copies its name into the field, closes the popup and resets
                    // the arrow.
                    selectedNameView.setText(users.get(position).username);
                    // 下拉框消失
                    popupWindow.dismiss();
                    arrowView.setBackgroundResource(ResourceHelper.getResourceId(getOuter().context,
                            "drawable",
                            "xm_icon_down"));
                }
            });
            return convertView;
        }
        
        /**
         * 据此对象获取outer对象
         * @return  LoginPresenter
         */
        final LoginPresenter getOuter()
        {
            // Gives the anonymous listeners a named path to the presenter's context and callback.
            return LoginPresenter.this;
        }
    }
    
    /**
     * 用户列表项模型
     */
    final class UserItemHolder
    {
        /**
         * Caches a row's name and close views; getView stores the holder as the row's tag.
         */
        public TextView  nameView;
        
        public ImageView closeView;
        
        private LoginPresenter owner;
    }

    /* (non-Javadoc)
     * @see com.xm.supers.BasePresenter#validate()
     */
    @Override
    protected final boolean validate()
    {
        
        return false;
    }
}
