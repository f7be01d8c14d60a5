/*
 * Shows the policy_fragment layout as an AlertDialog whose continue and close buttons both dismiss
 * it. A companion-level isShown flag is set in show and cleared in onDismiss. It blocks further
 * show calls on any instance while one is showing. The companion has three entry points that
 * differ in when they pop the back stack and whether they create a new instance. The first two
 * show a new dialog, while the last re-attaches the instance already registered under TAG into
 * content_frame. onStart sizes the dialog window and gives it a rounded background.
 */
package daltara.max.appollution.modules.policy

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import daltara.max.appollution.R
import daltara.max.appollution.configurations.AppConfig
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.utils.LogUtil

class PolicyFragment : DialogFragment() {
    private var viewModel: PolicyViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("")
        arguments?.let {
        }
    }

    @Nullable
    @SuppressLint("InflateParams")
    override fun onCreateDialog(@Nullable savedInstanceState: Bundle?): Dialog {
        LogUtil.e("")
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        val rootView = LayoutInflater.from(activity).inflate(R.layout.policy_fragment, null)
        val tvPolicyDescription = rootView.findViewById<TextView>(R.id.tvPolicyDescription)
        val btContinue = rootView.findViewById<TextView>(R.id.btContinue)
        val btClose = rootView.findViewById<ImageButton>(R.id.imgBtnClose)
        // The root view gets the description's own params object with its width set to
        // MATCH_PARENT. Because the object is shared, the TextView's width changes too.
        val params = tvPolicyDescription.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        rootView.layoutParams = params

        alertDialogBuilder.setView(rootView)
        alertDialogBuilder.setCancelable(false)
        val dialog = alertDialogBuilder.create()

        // Dismissing the dialog reaches DialogFragment.onDismiss, which resets isShown so the
        // policy can be shown again later.
        btContinue.setOnClickListener{ dialog.dismiss() }
        // Closing behaves like pressing continue
        btClose.setOnClickListener { btContinue.performClick() }
        return dialog
    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        LogUtil.e("")
        return inflater.inflate(R.layout.policy_fragment, container, false)
    }

    override fun onActivityCreated(@Nullable savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Skips the window setup when no dialog has been created.
        val dialog = dialog ?: return
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.border_rounded_policy)
        val params =
            dialog.window!!.attributes
        params.width =
            params.width - 100
        params.height = params.height - 100
        params.gravity = Gravity.CENTER
        params.dimAmount = 1.0f
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("")
        // activity!! relies on the fragment being attached, which holds while it is resumed.
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.Policy, activity!!)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * isShown lives in the companion object, so it is shared by every PolicyFragment. While any
     * one is showing, later show calls return without adding a fragment.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isShown) {
            return
        }
        super.show(manager, tag)
        isShown = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before the superclass dismiss so the next show call is not blocked.
        isShown = false
        super.onDismiss(dialog)
    }

    companion object {
        @JvmStatic
        val TAG: String = PolicyFragment::class.java.simpleName
        private var isShowUserGuideSimple =
            true
        private var isShown = false

        /**
         * Attaches an empty Bundle, so arguments is non-null, though onCreate uses nothing from
         * it.
         */
        fun newInstance():PolicyFragment{

            val fragment = PolicyFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        fun showPolicyFragment(fragmentManager: FragmentManager) {
            // With two or more entries, every entry is popped from the top index down to 0 and
            // each one's index and name is logged. For example, with 3 entries it pops 2, 1 and 0.
            // With fewer than two entries, the stack is left as it is.
            var sizeFrags = fragmentManager.backStackEntryCount
            LogUtil.e("sizeFrags= $sizeFrags")
            if (sizeFrags >= 2) {
                var out = ""
                for (i in sizeFrags - 1 downTo 0) {
                    out += i.toString() + fragmentManager.getBackStackEntryAt(i).name + "\n"
                    fragmentManager.popBackStackImmediate()
                }
                LogUtil.e("OnBackStackChangedListener=\n$out")
            }

            // A new dialog is created only when no fragment is registered under TAG; the isShown
            // guard in show still applies.
            val oldInstance: PolicyFragment? = fragmentManager.findFragmentByTag(TAG) as PolicyFragment?
            if (oldInstance == null)
                newInstance().show(fragmentManager, PolicyFragment.TAG)
        }


        @JvmStatic
        @JvmOverloads
        fun showPolicyFragmentDialog(fragmentManager: FragmentManager, forceShow: Boolean = false) {
            LogUtil.e("OnBackStackChangedListener sizeFrags = " + fragmentManager.backStackEntryCount)
            // The back stack is cleared whenever a tagged instance exists, whatever its size. The
            // existing instance itself is not removed here.
            val oldInstance: PolicyFragment? = fragmentManager.findFragmentByTag(TAG) as PolicyFragment?
            if (oldInstance != null) {
                val sizeFrags = fragmentManager.backStackEntryCount
                var out = ""
                for (i in sizeFrags - 1 downTo 0) {
                    out += i.toString() + fragmentManager.getBackStackEntryAt(i).name + "\n"
                    fragmentManager.popBackStackImmediate()
                }
                LogUtil.e("OnBackStackChangedListener=\n$out")
            }

            // With forceShow false and the config flag off, nothing is shown. With forceShow true,
            // a new instance is shown unless isShown is already set.
            if (forceShow || AppConfig.isShowPolicyFragmentOnAppStart) {
                newInstance()
                    .show(fragmentManager, TAG)
            }

        if (forceShow) {
            isShowUserGuideSimple = false
        }

        }

        /**
         * Requires an instance already registered under TAG, because the !! in the log line throws
         * otherwise. Entries up to and including the last one named TAG are popped. content_frame
         * is then replaced by that same instance with a fade, and the transaction is recorded
         * under TAG when addToBackStack is true.
         */
        fun showPolicyFragment(fragmentManager: FragmentManager, addToBackStack: Boolean) {
            val transaction = fragmentManager.beginTransaction()
            val policyFragment = fragmentManager.findFragmentByTag(TAG) as PolicyFragment?
            LogUtil.e("policyFragment=${policyFragment!!}")
            var out = "Before popping BackStackFragments:\n"
            for (i in fragmentManager.backStackEntryCount - 1 downTo 0) {
                out += "[" + i + "]" + fragmentManager.getBackStackEntryAt(i).name + "\n"
            }
            LogUtil.e(out)

            //Pop old and add new like update
            fragmentManager.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            transaction.replace(R.id.content_frame, policyFragment, TAG)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            if (addToBackStack) transaction.addToBackStack(TAG)
            transaction.commit()
        }
    }
}
