#include post_pass_vs
