package com.velnoto.mymobi.Fragment;

import androidx.fragment.app.Fragment;

/**
 * The onboarding page after the splash pages.
 */
public class MainFragment extends Fragment {
}
