#include particle_basic_vs
